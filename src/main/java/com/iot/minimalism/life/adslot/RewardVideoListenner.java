/*
 * Callbacks for a rewarded video's reward check and its closing.
 */
package com.iot.minimalism.life.adslot;

public interface RewardVideoListenner {
    void onRewardVerify();
    void onAdClose();
}
