/* Stand-in for LiveOps' popup resource listener. */
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    void onReceiveResource(boolean isNew);
}
