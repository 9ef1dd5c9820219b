/*
 * Starts AppActivity under Robolectric and checks the bridge calls the app makes while it starts
 * and runs. These cover safe-area insets and their release, and the back key reaching the script
 * without finishing the activity. They also cover share and review intents, network state, PNG
 * files returned as Base64, scheduled notifications that post only in the background, the crash
 * call and the Firebase app options. Each test reads its results from the started activity's
 * shadows or from the logged script calls.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;

import org.cocos2dx.javascript.cocos.Bridge;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void safeAreaHasTheInsetsOnceMeasuredAndIsEmptyAfterRelease() throws Exception {
        ActivityController<AppActivity> controller = Host.start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        // Advances the main looper clock by 50 ms so that work posted with a delay has run before
        // the insets are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        JSONObject safeArea = new JSONObject(Bridge.getSafeAreaData());
        // In this test window every inset reads 0.
        assertEquals(0, safeArea.getInt("top"));
        assertEquals(0, safeArea.getInt("bottom"));
        assertEquals(0, safeArea.getInt("left"));
        assertEquals(0, safeArea.getInt("right"));
        controller.pause().stop().destroy();
        // releaseAll in onDestroy empties the data, so the bridge then returns an empty JSON
        // object.
        assertEquals("{}", Bridge.getSafeAreaData());
    }

    @Test
    public void backKeyReachesTheScript() {
        AppActivity activity = Host.start();
        // Both the press and the release are dispatched, yet only one script call is expected and
        // the activity keeps running.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(Collections.singletonList("window.NativeBridge.onBackPressed()"), Host.calls());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void shareURLOpensAChooserForTheLink() {
        AppActivity activity = Host.start();
        Bridge.shareURL("https://game.example/invite", "Invite a friend");
        // Idling runs any work the call queued before the started activity is read.
        Host.idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Invite a friend", chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("https://game.example/invite", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void requestReviewOpensTheStorePage() {
        AppActivity activity = Host.start();
        Bridge.requestReview();
        Host.idle();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        // Only the store page prefix is checked, not the id that follows it.
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void networkStateFollowsTheActiveNetwork() {
        AppActivity activity = Host.start();
        assertTrue(Bridge.isNetworkConnected());
        // A null active network means no connection, and the bridge then answers false.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Bridge.isNetworkConnected());
    }

    @Test
    public void pngFileComesBackAsBase64OfAPng() throws Exception {
        Host.start();
        Bitmap original = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
        // An opaque colour survives PNG compression unchanged, so the pixel can be compared
        // exactly after the round trip.
        original.eraseColor(0xFF2080C0);
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            original.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] png = Base64.decode(Bridge.getBase64StringFromLocalPngFile(file.getPath()), Base64.DEFAULT);
        // Every PNG signature opens with 0x89 followed by the ASCII letters PNG.
        assertEquals((byte) 0x89, png[0]);
        assertEquals("PNG", new String(png, 1, 3, "US-ASCII"));
        Bitmap decoded = BitmapFactory.decodeByteArray(png, 0, png.length);
        assertEquals(3, decoded.getWidth());
        assertEquals(0xFF2080C0, decoded.getPixel(1, 1));
    }

    @Test
    public void fileThatIsNoImageGivesAnEmptyString() throws Exception {
        Host.start();
        // As on a device, a file that does not decode gives no bitmap.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        File file = File.createTempFile("notes", ".png");
        Files.write(file.toPath(), "not an image".getBytes("US-ASCII"));
        // A file that decodes to no bitmap yields an empty string rather than an exception.
        assertEquals("", Bridge.getBase64StringFromLocalPngFile(file.getPath()));
    }

    @Test
    public void notificationIsScheduledCancelledAndPostedOnlyInBackground() throws Exception {
        AppActivity activity = Host.start();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);

        // This is 60 seconds from now in milliseconds, the time that the 60 passed below should
        // map to. The 5 s tolerance absorbs the time between the two clock reads.
        long expected = Calendar.getInstance().getTimeInMillis() + 60_000;
        Bridge.scheduleNotification(60, "{\"id\":7,\"title\":\"t\",\"body\":\"b\"}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertTrue(Math.abs(alarm.getTriggerAtMs() - expected) < 5_000);

        // In the foreground the alarm's broadcast posts nothing.
        alarm.operation.send();
        Host.idle();
        assertNull(shadowOf(notifications).getNotification(7));

        // A single cached process with the app's package name makes the app look backgrounded. The
        // same broadcast then posts notification 7 on channel 555, with the title taken from the
        // JSON.
        ActivityManager.RunningAppProcessInfo background = new ActivityManager.RunningAppProcessInfo(
                activity.getPackageName(), 1, new String[] {activity.getPackageName()});
        background.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(background));
        alarm.operation.send();
        Host.idle();
        assertNotNull(notifications.getNotificationChannel("555"));
        assertEquals("t", shadowOf(shadowOf(notifications).getNotification(7)).getContentTitle());

        // After scheduling 8 and cancelling 7, exactly one alarm is left.
        Bridge.scheduleNotification(60, "{\"id\":8,\"title\":\"t\",\"body\":\"b\"}");
        Bridge.cancelNotification(7);
        List<ShadowAlarmManager.ScheduledAlarm> left = alarms.getScheduledAlarms();
        assertEquals(1, left.size());
    }

    @Test
    public void crashThrowsTheReportersTestException() {
        Host.start();
        // Bridge::crash throws a RuntimeException whose message contains "Test crash"; it is
        // caught here rather than ending the run.
        RuntimeException crash = assertThrows(RuntimeException.class, Bridge::crash);
        assertTrue(crash.getMessage().contains("Test crash"));
    }

    @Test
    public void firebaseAppOptionsNeedTheAppThenComeFromItsSettings() throws Exception {
        Host.start();
        // Before initAuth has set up the Firebase app, reading its options throws
        // IllegalStateException. Afterwards the options come back as JSON holding the project id
        // and API key from the app's settings.
        assertThrows(IllegalStateException.class, Bridge::getFirebaseAppOptions);
        Bridge.initAuth();
        JSONObject options = new JSONObject(Bridge.getFirebaseAppOptions());
        assertEquals("game-project", options.getString("projectId"));
        assertEquals("local-api-key", options.getString("apiKey"));
    }
}
