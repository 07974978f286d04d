/* Stand-in for Toast IAP (a billing service, not rebuilt). It answers unpaid: a purchase flow
   reports a failed result to the registered listeners, and the query of purchases not yet
   finished answers an empty list. Only a test's own call to the package-private setPaid makes
   a product's next purchase paid; that purchase then stays unfinished. Before initialize with
   an app key, every purchase fails and every query fails. Answers come on the main thread. */
package com.toast.android.iap;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public final class ToastIap {

    private static final List<IapService.PurchasesUpdatedListener> listeners = new ArrayList<>();
    private static final Set<String> paidProducts = new HashSet<>();
    private static final List<IapPurchase> unfinished = new ArrayList<>();
    private static boolean initialized = false;

    public static void initialize(ToastIapConfiguration configuration) {
        String appKey = configuration.getAppKey();
        // Accepts any non-empty key without checking it with a server.
        initialized = appKey != null && !appKey.isEmpty();
    }

    public static void registerPurchasesUpdatedListener(IapService.PurchasesUpdatedListener listener) {
        listeners.add(listener);
    }

    public static void unregisterPurchasesUpdatedListener(IapService.PurchasesUpdatedListener listener) {
        listeners.remove(listener);
    }

    static void setPaid(String productId) {
        paidProducts.add(productId);
    }

    public static void launchPurchaseFlow(Activity activity, IapPurchaseFlowParams params) {
        IapPurchase purchase = null;
        if (initialized && paidProducts.remove(params.getProductId())) {
            purchase = new IapPurchase(params.getProductId(), UUID.randomUUID().toString(),
                    UUID.randomUUID().toString());
            unfinished.add(purchase);
        }
        List<IapPurchaseResult> results = Collections.singletonList(new IapPurchaseResult(purchase));
        new Handler(Looper.getMainLooper()).post(() -> {
            for (IapService.PurchasesUpdatedListener listener : new ArrayList<>(listeners)) {
                listener.onPurchasesUpdated(results);
            }
        });
    }

    public static void queryConsumablePurchases(Activity activity, IapService.PurchasesResponseListener listener) {
        List<IapPurchase> purchases = initialized ? new ArrayList<>(unfinished) : null;
        new Handler(Looper.getMainLooper()).post(
                () -> listener.onPurchasesResponse(new IapResult(initialized), purchases));
    }
}
