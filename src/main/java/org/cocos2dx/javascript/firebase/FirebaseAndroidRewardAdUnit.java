/*
 * Wraps one rewarded video ad from the Google Mobile Ads SDK and forwards each of its listener
 * events to the Cocos script layer through CocosFunctions.Firebase. Every event is tagged with the
 * unit's hashID so script can tell units apart. The constructor fetches an ad instance and
 * registers the listener on the UI thread. loadAd requests an ad for the id it is given, and
 * showAd plays it; both are also posted to the UI thread, and their outcomes come back only
 * through the listener callbacks.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.cocos.CocosFunctions;

public class FirebaseAndroidRewardAdUnit {
    /**
     * The field is static, so all units share it. Constructing another unit reassigns it, and the
     * activity's lifecycle calls in FirebaseAndroidAds act on that most recently fetched instance.
     * loadAd and showAd act on the unit's own instance, mUnitRewardedVideoAd.
     */
    public static RewardedVideoAd mRewardedVideoAd;
    /**
     * Assigned once in the constructor; the listener, loadAd and showAd all act on this instance
     * and never on the shared static field.
     */
    final RewardedVideoAd mUnitRewardedVideoAd;
    /**
     * Holds the identity hash of this object and is passed as the first argument of every
     * callback, so the script side can route events to this unit; it is 0 only until the
     * constructor sets it.
     */
    int hashID = 0;
    /**
     * Used only in log messages; loadAd requests the id passed to it, not this one.
     */
    String mADID = "";
    FirebaseAndroidRewardAdUnit(String adID){
        mADID = adID;
        hashID = this.hashCode();

        Log.d("Java","HASHID"+hashID);
        // The cast requires AppActivity's context to be an Activity; any other context throws
        // ClassCastException here.
        final Activity mActivity = (Activity) AppActivity.getContext();
        mUnitRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(mActivity);
        mRewardedVideoAd = mUnitRewardedVideoAd;

        // runOnUiThread runs the block at once on the UI thread, but from another thread it only
        // posts it, so the constructor can return before the listener is set.
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Set the listener to be notified on the main thread.
                mUnitRewardedVideoAd.setRewardedVideoAdListener(
                        new RewardedVideoAdListener() {

                            @Override
                            public void onRewarded(RewardItem rewardItem) {
                                Log.d(
                                        "Java::FirebaseAndroidAds::onRewarded",
                                        rewardItem.getAmount() + ":type:" + rewardItem.getType());
                                //callback
                                CocosFunctions.Firebase.onRewarded(hashID,"data");
                            }

                            @Override
                            public void onRewardedVideoAdLoaded() {
                                Log.d(
                                        "Java::FirebaseAndroidAds::onRewardedVideoAdLoaded",
                                        mADID + ":hashid:" + hashID);
                                CocosFunctions.Firebase.onRewardedVideoAdLoaded(hashID,"data");
                            }

                            @Override
                            public void onRewardedVideoAdOpened() {
                                CocosFunctions.Firebase.onRewardedVideoAdOpened(hashID,"data");
                            }
                            @Override
                            public void onRewardedVideoStarted() {
                                CocosFunctions.Firebase.onRewardedVideoStarted(hashID,"data");
                            }
                            @Override
                            public void onRewardedVideoAdClosed() {
                                CocosFunctions.Firebase.onRewardedVideoAdClosed(hashID,"data");
                            }
                            @Override
                            public void onRewardedVideoAdLeftApplication() {
                                CocosFunctions.Firebase.onRewardedVideoAdLeftApplication(hashID,"data");
                            }
                            @Override
                            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                                // The errorCode is not forwarded, so script learns only that
                                // loading failed, not why.
                                CocosFunctions.Firebase.onRewardedVideoAdFailedToLoad(hashID,"data");
                            }
                            @Override
                            public void onRewardedVideoCompleted() {
                                CocosFunctions.Firebase.onRewardedVideoCompleted(hashID,"data");
                            }
                        });
            }
        });

    }

    public void loadAd(String adUnitId){
        Log.d(
                "Java::FirebaseAndroidAds::loadAd ",
                ":aid:" + mADID);
        // Copied to a final local so the anonymous Runnable can capture it.
        final String adID=adUnitId;
        final Activity mActivity = (Activity) AppActivity.getContext();
        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // A new request is built on each load; the registered test devices receive test
                // ads rather than live ones.
                AdRequest request = new AdRequest.Builder()
                        .addTestDevice("D3AF1E1BEACDFC681099346308E06151")
                        .addTestDevice("047ECB9D235F761BBD6E33FC49605D77")
                        .build();
                mUnitRewardedVideoAd.loadAd(adID, request);
            }
        });

    }
    public void showAd(){
        final Activity mActivity = (Activity) AppActivity.getContext();
        Log.d(
                "Java::FirebaseAndroidAds::showAd",
                ":HashID: " + hashID +":AdID:" + mADID);

        mActivity.runOnUiThread(new Runnable() {
            public void run() {
                // Completion is reported through the opened, started, rewarded, completed and
                // closed callbacks, not by a return value.
                mUnitRewardedVideoAd.show();
            }
        });
    }


}
