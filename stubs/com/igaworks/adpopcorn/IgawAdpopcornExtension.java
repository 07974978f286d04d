/* Stand-in for Adpopcorn's client rewards (an ad service, not rebuilt): keeps the listener;
   receiveRewardInfo is the reward server's answer to it, items given as
   [{"key": rewardKey, "quantity": n}, ...]. The server grants each reward key once. */
package com.igaworks.adpopcorn;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.igaworks.adpopcorn.cores.model.APClientRewardItem;
import com.igaworks.adpopcorn.interfaces.IAPClientRewardCallbackListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public final class IgawAdpopcornExtension {

    private static IAPClientRewardCallbackListener listener;
    private static final Set<String> granted = new HashSet<>();

    public static void setClientRewardCallbackListener(Context context, IAPClientRewardCallbackListener rewardListener) {
        listener = rewardListener;
    }

    public static void receiveRewardInfo(JSONArray items) {
        APClientRewardItem[] rewards = new APClientRewardItem[items.length()];
        for (int i = 0; i < rewards.length; i++) {
            JSONObject item = items.optJSONObject(i);
            rewards[i] = new APClientRewardItem(item.optString("key"), item.optLong("quantity"));
        }
        listener.onGetRewardInfo(true, "", rewards);
    }

    /** The server's answer to a grant request: 1 on the first grant of a key, 2 after that. */
    public static void giveReward(String rewardKey) {
        boolean first = granted.add(rewardKey);
        new Handler(Looper.getMainLooper()).post(() -> listener.onDidGiveRewardItemResult(
                first, rewardKey, first ? 1 : 2, first ? "granted" : "already granted"));
    }
}
