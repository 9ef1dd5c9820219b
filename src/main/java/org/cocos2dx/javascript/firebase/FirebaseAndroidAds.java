/*
 * Holds the app's rewarded-ad units and forwards activity lifecycle events to the rewarded video
 * ad. A lazily created singleton keeps the activity taken from AppActivity.getContext() when it is
 * built. It also keeps a map of ad units, keyed by the IDs that newRewardAdUnit returns. The
 * pause, resume and destroy methods act on the one ad object held statically by
 * FirebaseAndroidRewardAdUnit, and do nothing while it is null.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;

import com.google.android.gms.ads.MobileAds;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class FirebaseAndroidAds {

    private static FirebaseAndroidAds mInstance = null;
    Activity mActivity = (Activity)AppActivity.getContext();

    public Map<Integer, FirebaseAndroidRewardAdUnit> mRewardedVideoAds = new HashMap<>();

    public static FirebaseAndroidAds getInstance() {
        if (null == mInstance) {
            mInstance = new FirebaseAndroidAds();
        }
        AsyncHttpClient.log.d("ADS", "HashID: " + mInstance.hashCode());
        return mInstance;
    }

    public void currentAdOnDestroy() {
        if (FirebaseAndroidRewardAdUnit.mRewardedVideoAd != null) {
            FirebaseAndroidRewardAdUnit.mRewardedVideoAd.destroy(mActivity);
        }
    }

    public void currentAdOnPause() {
        if (FirebaseAndroidRewardAdUnit.mRewardedVideoAd != null) {
            FirebaseAndroidRewardAdUnit.mRewardedVideoAd.pause(mActivity);
        }
    }

    public void currentAdOnResume() {
        if (FirebaseAndroidRewardAdUnit.mRewardedVideoAd != null) {
            FirebaseAndroidRewardAdUnit.mRewardedVideoAd.resume(mActivity);
        }
    }

    public void initializeAdmob(String appId) {
        MobileAds.initialize(mActivity, appId);
    }

    /**
     * Returns the unit's hashID as its handle; a unit with an equal hashID replaces the earlier
     * map entry.
     */
    public int newRewardAdUnit(String adUnitId) {
        FirebaseAndroidRewardAdUnit nAdUnit = new FirebaseAndroidRewardAdUnit(adUnitId);
        AsyncHttpClient.log.d("ADS", "HashID: " + nAdUnit.hashID +"adID:"+adUnitId);
        mRewardedVideoAds.put(nAdUnit.hashID, nAdUnit);
        AsyncHttpClient.log.d("ADS", "Num Ad Units: " + mRewardedVideoAds.size());
        return nAdUnit.hashID;
    }



}
