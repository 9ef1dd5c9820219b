/*
 * Part of the mobile ads SDK stand-in (see MobileAds). A loaded ad plays through on show(), and must
 * be loaded again after. Listener calls arrive on the main thread after the call has returned; a
 * show while paused plays on resume; a destroyed ad neither loads nor shows.
 */
package com.google.android.gms.ads.reward;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;

/**
 * Unlike the Firebase SDK, this stub's token has no claims or expiry times.
 */
public class RewardedVideoAd {
    private static final int ERROR_CODE_INVALID_REQUEST = 1;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private RewardedVideoAdListener listener;
    private boolean loaded = false;
    private boolean paused = false;
    private boolean destroyed = false;
    private Runnable pendingShow;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final String adUnitId, AdRequest request) {
        if (destroyed) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                if (!MobileAds.isInitialized() || adUnitId == null || adUnitId.isEmpty()) {
                    listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_INVALID_REQUEST);
                    return;
                }
                // Any initialized request with a non-empty unit id loads here, with no fetch,
                // unlike the SDK, which can fail for lack of an ad or a connection.
                loaded = true;
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public void show() {
        if (!loaded || destroyed) {
            return;
        }
        loaded = false;
        Runnable play = new Runnable() {
            @Override
            public void run() {
                if (destroyed || listener == null) {
                    return;
                }
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewardedVideoCompleted();
                // The reward here is always type "reward", amount 1, unlike the SDK, where both
                // come from the ad unit's settings.
                listener.onRewarded(new RewardItem("reward", 1));
                listener.onRewardedVideoAdClosed();
            }
        };
        if (paused) {
            pendingShow = play;
        } else {
            mainHandler.post(play);
        }
    }

    public void pause(Context context) {
        paused = true;
    }

    public void resume(Context context) {
        paused = false;
        if (pendingShow != null) {
            mainHandler.post(pendingShow);
            pendingShow = null;
        }
    }

    public void destroy(Context context) {
        destroyed = true;
        listener = null;
        pendingShow = null;
    }
}
