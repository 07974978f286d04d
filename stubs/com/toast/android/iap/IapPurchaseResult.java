/* Stand-in for Toast IAP's IapPurchaseResult: the purchase when it was paid, else none. */
package com.toast.android.iap;

public class IapPurchaseResult {

    private final IapPurchase purchase;

    IapPurchaseResult(IapPurchase purchase) {
        this.purchase = purchase;
    }

    public boolean isSuccess() {
        return purchase != null;
    }

    public IapPurchase getPurchase() {
        return purchase;
    }
}
