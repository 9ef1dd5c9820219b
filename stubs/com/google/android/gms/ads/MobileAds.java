/*
 * Stand-in for the mobile ads SDK, an ad service that is not rebuilt here. Rewarded video ads load
 * and play through without a network; see RewardedVideoAd.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {
    static boolean initialized = false;

    public static void initialize(Context context, String applicationCode) {
        initialized = applicationCode != null && !applicationCode.isEmpty();
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new RewardedVideoAd();
    }
}
