/*
 * Checks Firebase authentication through the script bridge. Every test starts with analytics and
 * auth set up, a state listener registered and nobody signed in. It then calls the bridge and
 * compares the logged window.NativeBridge calls, each of which carries its request id as the first
 * argument. The tests cover the auth state stream, anonymous and custom-token sign-in online and
 * offline, token, profile and deletion with and without a user, and sign-out.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.google.firebase.auth.FirebaseAuth;

import org.cocos2dx.javascript.cocos.Bridge;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AuthTest {
    private AppActivity activity;

    /** The script's start: analytics and auth set up, the auth state listened to, nobody signed in. */
    @Before
    public void start() {
        activity = Host.start();
        Bridge.initAnalytics();
        Bridge.initAuth();
        Bridge.onAuthStateChange();
        // Signing out first makes each test start with nobody signed in. The log is then cleared
        // so each test sees only its own calls.
        Bridge.signOut(0);
        Host.idle();
        ShadowLog.clear();
    }

    private static String uid() {
        // Throws NullPointerException when nobody is signed in, so call it only after a sign-in.
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    private static boolean lastStateIsNull() {
        // Takes the last auth state call; an empty list would throw.
        List<String> states = Host.calls("onAuthStateChangedFromAndroid");
        return states.get(states.size() - 1).equals("window.NativeBridge.onAuthStateChangedFromAndroid(\"null\")");
    }

    @Test
    public void authStateIsSentAtEachSignInAndNullWhenSignedOut() {
        // Registering the listener again sends the current state, null, which becomes the first
        // call after the cleared log.
        Bridge.onAuthStateChange();
        Host.idle();
        Bridge.signInAnonymously(1);
        Host.idle();
        String anonymous = uid();
        Bridge.signOut(2);
        assertEquals(Arrays.asList(
                "window.NativeBridge.onAuthStateChangedFromAndroid(\"null\")",
                "window.NativeBridge.onAuthStateChangedFromAndroid(\"{\\\"uid\\\":\\\"" + anonymous
                        + "\\\",\\\"isAnonymous\\\":true,\\\"providerData\\\":[]}\")",
                "window.NativeBridge.onAuthStateChangedFromAndroid(\"null\")"),
                Host.calls("onAuthStateChangedFromAndroid"));
    }

    @Test
    public void anonymousSignInSucceedsOnlineAndFailsOffline() {
        Bridge.signInAnonymously(1);
        Host.idle();
        assertEquals(Arrays.asList("window.NativeBridge.onSignInAnonymouslySuccess(1,\"AuthResult{uid=" + uid() + ", anonymous=true}\")"),
                Host.calls("onSignInAnonymouslySuccess"));
        // With no active network the anonymous sign-in fails with a FirebaseNetworkException and
        // keeps its request id 2.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bridge.signInAnonymously(2);
        assertEquals(Arrays.asList("window.NativeBridge.onSignInAnonymouslyFail(2,\"com.google.firebase.FirebaseNetworkException: A network error has occurred.\")"),
                Host.calls("onSignInAnonymouslyFail"));
    }

    @Test
    public void customTokenSignsInTheUserItNamesAndAnEmptyOneFails() {
        Bridge.signInWithCustomToken(1, "player-42");
        Host.idle();
        assertEquals("player-42", uid());
        // An empty token fails; only the start of the error JSON and the false flag are fixed.
        Bridge.signInWithCustomToken(2, "");
        List<String> results = Host.calls("onSignInWithCustomTokenResult");
        assertEquals("window.NativeBridge.onSignInWithCustomTokenResult(1,\"success\",true)", results.get(0));
        assertTrue(results.get(1), results.get(1).startsWith("window.NativeBridge.onSignInWithCustomTokenResult(2,\"{\\\"code\\\":\\\"signInWithCustomToken:failure"));
        assertTrue(results.get(1), results.get(1).endsWith("\",false)"));
    }

    @Test
    public void tokenProfileAndDeletionActOnTheSignedInUser() {
        Bridge.signInAnonymously(0);
        Host.idle();
        String user = uid();
        // The token is "id-token." followed by the uid, which the assertion rebuilds.
        Bridge.getIdToken(1);
        Bridge.updateProfile(2, "{\"displayName\":\"ann\"}");
        Host.idle();
        assertEquals("ann", FirebaseAuth.getInstance().getCurrentUser().getDisplayName());
        Bridge.delete(3);
        List<String> calls = Host.calls();
        assertTrue(calls.contains("window.NativeBridge.onGetTokenSuccess(1,\"id-token." + user + "\")"));
        assertTrue(calls.contains("window.NativeBridge.onProfileUpdateSuccess(2,\"" + user + "\",\"{\\\"displayName\\\":\\\"ann\\\"}\")"));
        assertTrue(calls.contains("window.NativeBridge.onDeleteSuccess(3,\"success\")"));
        // Deleting the user ends with a null auth state.
        assertTrue(lastStateIsNull());
    }

    @Test
    public void tokenProfileAndDeletionFailWithNobodySignedIn() {
        // With nobody signed in, each call fails at once with "user null", in the order the calls
        // were made.
        Bridge.getIdToken(1);
        Bridge.updateProfile(2, "{\"displayName\":\"ann\"}");
        Bridge.delete(3);
        assertEquals(Arrays.asList(
                "window.NativeBridge.onGetTokenFail(1,\"user null\")",
                "window.NativeBridge.onProfileUpdateFail(2,\"user null\")",
                "window.NativeBridge.onDeleteFail(3,\"user null\")"), Host.calls());
    }

    @Test
    public void signOutAnswersWithAToastAndNullState() {
        Bridge.signInAnonymously(0);
        Host.idle();
        Bridge.signOut(1);
        List<String> calls = Host.calls();
        assertTrue(calls.contains("window.NativeBridge.onSignOutSuccess(1,\"Success!!\")"));
        assertTrue(lastStateIsNull());
        // Sign-out also shows the "Signed Out!" toast.
        assertEquals("Signed Out!", ShadowToast.getTextOfLatestToast());
    }
}
