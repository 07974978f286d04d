/* Stand-in for Unity Ads (an ad service, not rebuilt). Ready once initialized with a game id;
   show plays the placement (logged under the tag UnityAds) to its end and reports that to the
   listener on the main thread. */
package com.unity3d.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class UnityAds {

    public enum UnityAdsError { NOT_INITIALIZED, SHOW_ERROR }

    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    private static IUnityAdsListener listener;
    private static String gameId;

    public static void setListener(IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    public static IUnityAdsListener getListener() {
        return listener;
    }

    /** The stand-in writes no debug output either way. */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Only stores the listener and game id and ignores testMode, while Unity Ads also starts
     * loading ads.
     */
    public static void initialize(Activity activity, String id, IUnityAdsListener adsListener, boolean testMode) {
        listener = adsListener;
        gameId = id;
    }

    public static boolean isReady() {
        return gameId != null && !gameId.isEmpty();
    }

    public static boolean isReady(String placementId) {
        return isReady() && placementId != null && !placementId.isEmpty();
    }

    public static void show(Activity activity, String placementId) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!isReady(placementId)) {
                listener.onUnityAdsError(UnityAdsError.NOT_INITIALIZED, "not ready: " + placementId);
                return;
            }
            Log.i("UnityAds", "show " + placementId);
            listener.onUnityAdsStart(placementId);
            // Every ad here finishes COMPLETED at once, while in Unity Ads a viewer may skip it.
            listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
        });
    }
}
