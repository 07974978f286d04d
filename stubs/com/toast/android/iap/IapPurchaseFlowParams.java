/* Stand-in for Toast IAP's IapPurchaseFlowParams: the product to buy. */
package com.toast.android.iap;

public class IapPurchaseFlowParams {

    private final String productId;

    private IapPurchaseFlowParams(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private String productId;

        public Builder setProductId(String productId) {
            this.productId = productId;
            return this;
        }

        public IapPurchaseFlowParams build() {
            return new IapPurchaseFlowParams(productId);
        }
    }
}
