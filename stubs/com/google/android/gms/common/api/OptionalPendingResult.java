/* Stand-in for Google Play services' OptionalPendingResult: a result that is already there. */
package com.google.android.gms.common.api;

public class OptionalPendingResult<R extends Result> {

    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    /**
     * Always done here, while the real result may still be pending.
     */
    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(ResultCallback<? super R> callback) {
        callback.onResult(result);
    }
}
