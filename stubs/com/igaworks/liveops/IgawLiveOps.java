/* Stand-in for IGAWorks LiveOps (a notice service, not rebuilt): keeps the listeners;
   receiveResource is the service's answer that a notice resource arrived. */
package com.igaworks.liveops;

import android.app.Activity;
import android.content.Context;

import com.igaworks.liveops.livepopup.LiveOpsPopupEventListener;
import com.igaworks.liveops.livepopup.LiveOpsPopupResourceEventListener;

public final class IgawLiveOps {

    private static LiveOpsPopupResourceEventListener resourceListener;

    public static void requestPopupResource(Context context, LiveOpsPopupResourceEventListener listener) {
        resourceListener = listener;
    }

    /** The stand-in shows no popups: no button is pressed, and none is resumed. */
    public static void setLiveOpsPopupEventListener(LiveOpsPopupEventListener listener) {
    }

    public static void resume(Activity activity) {
    }

    public static void receiveResource(boolean isNew) {
        if (resourceListener != null) {
            resourceListener.onReceiveResource(isNew);
        }
    }
}
