/* Stand-in for Toast IAP's IapResult. */
package com.toast.android.iap;

public class IapResult {

    private final boolean success;

    IapResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
