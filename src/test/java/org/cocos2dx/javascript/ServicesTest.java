package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.cocos.Bridge;
import org.cocos2dx.javascript.firebase.FirebaseAndroidMessaging;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
    /**
     * Dynamic link config that holds every field the link builder is given here; the short-link
     * test renames its linkUrl key to url to get a config that lacks that field.
     */
    private static final String FULL_CONFIG = "{\"linkUrl\":\"https://game.example/invite#room42\",\"domainUriPrefix\":\"https://game.page.link\","
            + "\"android\":{\"fallbackUrl\":\"https://game.example/android\"},\"iOS\":{\"bundleId\":\"com.example.game\",\"fallbackUrl\":\"https://game.example/ios\"}}";

    /**
     * Messages logged under the analytics tag, in logging order, read after Host.idle(); the tests
     * expect the event first, then the property and then the screen.
     */
    private static List<String> analytics() {
        Host.idle();
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(FirebaseAnalytics.TAG)) {
            logged.add(item.msg);
        }
        return logged;
    }

    @Test
    public void analyticsReceivesTheEventPropertyAndScreen() {
        Host.start();
        Bridge.initAnalytics();
        Bridge.logEvent("level_up", "{\"level\":3,\"mode\":\"easy\"}");
        Bridge.setProperty("favorite_mode", "easy");
        Bridge.setScreen("shop");
        List<String> logged = analytics();
        // The parameters are checked with contains rather than a full string, so their order in
        // the logged event does not matter; the JSON number 3 arrives as the double 3.0.
        assertTrue(logged.get(0), logged.get(0).startsWith("logEvent level_up {"));
        assertTrue(logged.get(0), logged.get(0).contains(" level=3.0") && logged.get(0).contains(" mode=easy"));
        // The screen line names AppActivity, the activity the host started.
        assertEquals(Arrays.asList("setUserProperty favorite_mode=easy", "setCurrentScreen shop in AppActivity"), logged.subList(1, 3));
    }

    @Test
    public void analyticsEventLeavesOutANullValue() {
        Host.start();
        Bridge.initAnalytics();
        Bridge.logEvent("level_up", "{\"level\":3,\"bonus\":null}");
        // bonus is null in the JSON, so the event carries level alone: { level=3.0 }.
        assertEquals(Collections.singletonList("logEvent level_up { level=3.0 }"), analytics());
    }

    @Test
    public void pushTokenIsKeptAndNeedsTheNetworkToBeMade() {
        AppActivity activity = Host.start();
        Bridge.initAuth();
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the first token request fails with SERVICE_NOT_AVAILABLE, and the
        // failure reaches the script with request id 1.
        shadowOf(network).setActiveNetworkInfo(null);
        Bridge.getFCMToken(1);
        assertEquals(Collections.singletonList("window.NativeBridge.onFCMGetTokenFail(1,\"java.io.IOException: SERVICE_NOT_AVAILABLE\")"), Host.calls());
        // Clearing the log drops that failure, so the next Host.calls() holds only the two answers
        // below; the saved network info is then made active again.
        ShadowLog.clear();
        shadowOf(network).setActiveNetworkInfo(online);
        Bridge.getFCMToken(2);
        Bridge.getFCMToken(3);
        List<String> tokens = Host.calls();
        assertEquals(2, tokens.size());
        assertTrue(tokens.get(0), tokens.get(0).matches("window\\.NativeBridge\\.onFCMGetTokenSuccess\\(2,\"\\w+\"\\)"));
        // Request 3 gets the same token text as request 2 and only the id changes, so the token is
        // kept once it has been made.
        assertEquals(tokens.get(0).replace("(2,", "(3,"), tokens.get(1));
    }

    @Test
    public void pushNotificationReachesTheScriptAndDataOnlyDoesNot() {
        Host.start();
        // Without gcm.notification.* extras this is a data-only message, which gives no script
        // call; only the second start, which has a title and a body, gives onFCMMessageRecieved.
        Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("reward", "gems");
        Robolectric.buildService(FirebaseAndroidMessaging.class, dataOnly).create().startCommand(0, 1);
        Intent notification = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.notification.title", "Energy full").putExtra("gcm.notification.body", "Come back and play");
        Robolectric.buildService(FirebaseAndroidMessaging.class, notification).create().startCommand(0, 2);
        assertEquals(Collections.singletonList("window.NativeBridge.onFCMMessageRecieved(\"Energy full\",\"Come back and play\")"), Host.calls());
    }

    @Test
    public void downloadURLIsGivenForAnObjectThatExistsOnly() {
        Host.start();
        Bridge.initStorage();
        // The first path exists in storage and the second does not; the slash in the path comes
        // back as %2F in the URL.
        Bridge.getDownloadURL(1, "levels/level1.json");
        Bridge.getDownloadURL(2, "levels/missing.json");
        List<String> calls = Host.calls();
        assertEquals("window.NativeBridge.onGetDownloadURLSuccess(1,"
                + "\"https://firebasestorage.googleapis.com/v0/b/game-project.appspot.com/o/levels%2Flevel1.json?alt=media\")", calls.get(0));
        assertTrue(calls.get(1), calls.get(1).startsWith("window.NativeBridge.onGetDownloadURLFail(2,\"com.google.firebase.FirebaseException: Object does not exist"));
    }

    @Test
    public void shortLinkIsCreatedAndAConfigMissingAFieldIsOnlyLogged() {
        AppActivity activity = Host.start();
        Bridge.createShortDynamicLink(1, FULL_CONFIG);
        // Without linkUrl the second request makes no script call, so calls holds only the answer
        // to request 1.
        Bridge.createShortDynamicLink(2, FULL_CONFIG.replace("\"linkUrl\"", "\"url\""));
        List<String> calls = Host.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).matches("window\\.NativeBridge\\.onCreateShortDynamicLink\\(1,\"https://game\\.page\\.link/\\w+\"\\)"));
        // The third line logged under DynamicLink is expected to name the missing field.
        assertTrue(ShadowLog.getLogsForTag("DynamicLink").get(2).msg.contains("linkUrl"));
    }

    @Test
    public void incomingLinkIsSignalledAndItsFragmentGivenOnce() {
        // The launch data is a page.link URL whose link parameter holds the encoded invite URL,
        // which has the fragment room42.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)
                .setData(Uri.parse("https://game.page.link/?link=" + Uri.encode("https://game.example/invite#room42")));
        Host.start(launch);
        Bridge.checkDynamicLinkMessage(5);
        Bridge.checkDynamicLinkMessage(6);
        // Starting with that link signals needToCheckDynamicLink first. Check 5 gets the fragment
        // as a JSON array, ["room42"], and check 6 gets [] because the fragment was already handed
        // out.
        assertEquals(Arrays.asList("window.NativeBridge.needToCheckDynamicLink()",
                "window.NativeBridge.onDynamicLinkMessageReceived(5,\"[\\\"room42\\\"]\")",
                "window.NativeBridge.onDynamicLinkMessageReceived(6,\"[]\")"), Host.calls());
    }

    @Test
    public void remoteConfigSendsKeysNotStartingWithUnderscoreOrFails() {
        Host.start();
        Bridge.initRemoteConfig(0);
        Bridge.fetchAndActivateRemoteConfig();
        List<String> calls = Host.calls();
        assertEquals(1, calls.size());
        assertTrue(calls.get(0), calls.get(0).startsWith("window.NativeBridge.onRemoteConfigSuccess(\"{"));
        // Values reach the script as strings, so max_energy is "30"; _template_version starts with
        // an underscore and is left out.
        assertTrue(calls.get(0), calls.get(0).contains("\\\"max_energy\\\":\\\"30\\\"") && !calls.get(0).contains("_template_version"));
        // Pointing the template property at a file that does not exist makes the next fetch fail;
        // finally clears the property so it does not reach later tests in the same JVM.
        System.setProperty("remoteconfig.template", "stubs/missing.json");
        try {
            Bridge.fetchAndActivateRemoteConfig();
            // subList(1, ...) skips the success answer from the first fetch.
            assertEquals(Collections.singletonList("window.NativeBridge.onRemoteConfigFailure()"), Host.calls().subList(1, Host.calls().size()));
        } finally {
            System.clearProperty("remoteconfig.template");
        }
    }
}
