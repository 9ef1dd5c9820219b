/*
 * Drives rewarded ads through the script bridge and reads back the window.NativeBridge calls that
 * reached the engine log. It checks the load event, the five playback events in order, ids per
 * unit, failure on an empty id, and how pausing or destroying the activity holds back or drops a
 * show.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.cocos2dx.javascript.cocos.Bridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Initializes ads, creates and loads one unit, then idles the main looper so the load callback
     * is logged before the caller shows anything.
     */
    private static int loadedUnit() {
        Bridge.initializeAdmob("ca-app-pub-0000000000000000~0000000000");
        int unit = Bridge.newRewardAdUnit("ca-app-pub-0000000000000000/0000000000");
        Bridge.loadRewardAd(unit, "ca-app-pub-0000000000000000/0000000000");
        Host.idle();
        return unit;
    }

    private static String[] played(int unit) {
        // These are the events a full playback sends, in order. Each becomes a call carrying the
        // unit and the "data" argument, such as onRewardedVideoAdOpened(3,"data") for unit 3.
        String[] events = {"onRewardedVideoAdOpened", "onRewardedVideoStarted", "onRewardedVideoCompleted", "onRewarded", "onRewardedVideoAdClosed"};
        for (int i = 0; i < events.length; i++) {
            events[i] = "window.NativeBridge." + events[i] + "(" + unit + ",\"data\")";
        }
        return events;
    }

    @Test
    public void rewardedAdLoadsAndPlaysThrough() {
        Host.start();
        int unit = loadedUnit();
        Bridge.showRewardAd(unit);
        assertEquals("window.NativeBridge.onRewardedVideoAdLoaded(" + unit + ",\"data\")", Host.calls().get(0));
        // Entry 0 is the load event, so subList(1, 6) holds exactly the five playback calls.
        assertEquals(Arrays.asList(played(unit)), Host.calls().subList(1, 6));
    }

    @Test
    public void eachUnitReportsItsOwnEventsAfterAnotherIsCreated() {
        Host.start();
        int first = loadedUnit();
        // The second unit is created but never loaded, and the first unit's events must still
        // carry the first id.
        Bridge.newRewardAdUnit("ca-app-pub-0000000000000000/1111111111");
        Bridge.showRewardAd(first);
        assertEquals("window.NativeBridge.onRewardedVideoAdLoaded(" + first + ",\"data\")", Host.calls().get(0));
        assertEquals(Arrays.asList(played(first)), Host.calls().subList(1, 6));
    }

    @Test
    public void emptyUnitFailsToLoadAndShowWithNothingLoadedDoesNothing() {
        Host.start();
        int unit = loadedUnit();
        // The first show uses up the loaded ad. Clearing the log keeps only what follows: a second
        // show with nothing loaded logs nothing, the empty id logs one load failure, and the show
        // after that logs nothing.
        Bridge.showRewardAd(unit);
        Host.idle();
        ShadowLog.clear();
        Bridge.showRewardAd(unit);
        Bridge.loadRewardAd(unit, "");
        Bridge.showRewardAd(unit);
        assertEquals(Collections.singletonList("window.NativeBridge.onRewardedVideoAdFailedToLoad(" + unit + ",\"data\")"), Host.calls());
    }

    @Test
    public void adWaitsWhileTheActivityIsPausedAndStopsWhenItIsDestroyed() {
        ActivityController<AppActivity> controller = Host.start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        int unit = loadedUnit();
        ShadowLog.clear();
        controller.pause();
        // While the activity is paused the show is held back and nothing is logged; resume
        // releases the whole playback.
        Bridge.showRewardAd(unit);
        assertEquals(Collections.emptyList(), Host.calls());
        controller.resume();
        assertEquals(Arrays.asList(played(unit)), Host.calls());
        ShadowLog.clear();
        controller.pause().stop().destroy();
        // After destroy, loading and showing again log nothing.
        Bridge.loadRewardAd(unit, "ca-app-pub-0000000000000000/0000000000");
        Bridge.showRewardAd(unit);
        assertEquals(Collections.emptyList(), Host.calls());
    }
}
