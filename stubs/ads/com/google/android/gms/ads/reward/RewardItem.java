// Stand-in for Google's AdMob SDK (com.google.android.gms.ads.reward.RewardItem): the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
