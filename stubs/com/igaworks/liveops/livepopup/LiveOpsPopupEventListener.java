/* Stand-in for LiveOps' popup button listener. */
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupEventListener {
    void onPopupClick();

    void onCancelPopupBtnClick();
}
