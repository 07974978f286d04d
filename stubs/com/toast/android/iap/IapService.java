/* Stand-in for Toast IAP's IapService listeners. */
package com.toast.android.iap;

import java.util.List;

public interface IapService {

    interface PurchasesUpdatedListener {
        void onPurchasesUpdated(List<IapPurchaseResult> purchaseResults);
    }

    interface PurchasesResponseListener {
        void onPurchasesResponse(IapResult result, List<IapPurchase> purchases);
    }
}
