/* Stand-in for IGAWorks' IgawCommon (an ad and analytics service, not rebuilt): logs each call
   under the tag IgawCommon. */
package com.igaworks;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class IgawCommon {

    private static final String TAG = "IgawCommon";

    public static void registerReferrer(Activity activity) {
        Log.i(TAG, "registerReferrer");
    }

    public static void startApplication(Context context) {
        Log.i(TAG, "startApplication");
    }

    public static void startSession(Context context) {
        Log.i(TAG, "startSession");
    }

    public static void endSession() {
        Log.i(TAG, "endSession");
    }
}
