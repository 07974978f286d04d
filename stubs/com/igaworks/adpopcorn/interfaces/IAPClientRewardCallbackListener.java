/* Stand-in for Adpopcorn's client reward listener. */
package com.igaworks.adpopcorn.interfaces;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;

public interface IAPClientRewardCallbackListener {
    void onGetRewardInfo(boolean isSuccess, String message, APClientRewardItem[] items);

    void onDidGiveRewardItemResult(boolean success, String rewardKey, int errorCode, String message);
}
