/* Stand-in for Adpopcorn's reward item: its quantity, and the request to grant it. */
package com.igaworks.adpopcorn.cores.model;

import com.igaworks.adpopcorn.IgawAdpopcornExtension;

public class APClientRewardItem {

    private final String rewardKey;
    private final long quantity;

    public APClientRewardItem(String rewardKey, long quantity) {
        this.rewardKey = rewardKey;
        this.quantity = quantity;
    }

    public long getRewardQuantity() {
        return quantity;
    }

    public void didGiveRewardItem() {
        IgawAdpopcornExtension.giveReward(rewardKey);
    }
}
