/* Stand-in for Toast IAP's ToastIapConfiguration: the app key and store. */
package com.toast.android.iap;

import android.content.Context;

public class ToastIapConfiguration {

    private final String appKey;

    private ToastIapConfiguration(String appKey) {
        this.appKey = appKey;
    }

    String getAppKey() {
        return appKey;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static class Builder {
        private String appKey;

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * The store code is dropped here, while Toast IAP's builder keeps it in the configuration.
         */
        public Builder setStoreCode(String storeCode) {
            return this;
        }

        public ToastIapConfiguration build() {
            return new ToastIapConfiguration(appKey);
        }
    }
}
