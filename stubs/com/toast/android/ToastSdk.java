/* Stand-in for the Toast SDK's core (a billing service, not rebuilt). */
package com.toast.android;

public final class ToastSdk {

    /** The stand-in writes no debug output either way. */
    public static void setDebugMode(boolean debug) {
    }
}
