/* Stand-in for Toast IAP's IapPurchase: a paid purchase. */
package com.toast.android.iap;

public class IapPurchase {

    private final String productId;
    private final String paymentSequence;
    private final String accessToken;

    IapPurchase(String productId, String paymentSequence, String accessToken) {
        this.productId = productId;
        this.paymentSequence = paymentSequence;
        this.accessToken = accessToken;
    }

    public String getProductId() {
        return productId;
    }

    public String getPaymentSequence() {
        return paymentSequence;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
