/* Stand-in for Adpopcorn's offerwall (an ad service, not rebuilt): keeps the event listener, and
   closeOfferWall is the offerwall's closing event to it. */
package com.igaworks.adpopcorn;

import android.content.Context;

import com.igaworks.adpopcorn.interfaces.IAdPOPcornEventListener;

public final class IgawAdpopcorn {

    private static IAdPOPcornEventListener listener;

    public static void setEventListener(Context context, IAdPOPcornEventListener eventListener) {
        listener = eventListener;
    }

    public static void closeOfferWall() {
        if (listener != null) {
            listener.OnClosedOfferWallPage();
        }
    }
}
