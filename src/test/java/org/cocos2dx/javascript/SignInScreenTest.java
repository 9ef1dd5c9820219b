/*
 * Runs the sign-in screen round trip. showSignInUI starts the AuthUI sign-in intent for result,
 * and each result fed back with receiveResult becomes an onSignIn call to the script.
 * signInWithCredential signs in with the credential that a merge conflict left behind. The host
 * must be started and initAuth called before showSignInUI, and every result is sent back with the
 * one intent that was started.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseUiException;
import com.firebase.ui.auth.IdpResponse;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseAuth;

import org.cocos2dx.javascript.cocos.Bridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/**
 * Alone in its class, so that its AppActivity is the one that FirebaseAuthentication keeps for the
 * process and starts the screen from.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreenTest {
    @Test
    public void signInScreenIsStartedAndItsResultsReachTheScript() {
        AppActivity activity = Host.start();
        Bridge.initAuth();
        Bridge.showSignInUI("https://game.example/tos", "https://game.example/privacy");
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(555, screen.requestCode);
        assertEquals(AuthUI.ACTION_SIGN_IN, screen.intent.getAction());
        assertEquals("https://game.example/tos", screen.intent.getStringExtra("tosUrl"));

        // Back pressed, then a sign-in with no credential kept.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED, null);
        // No credential is kept yet, so this answers with an IllegalArgumentException text and
        // false.
        Bridge.signInWithCredential(1);
        // A merge conflict keeps the credential that signInWithCredential then uses.
        AuthCredential google = new AuthCredential("google.com", "g-ann", "Ann");
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_CANCELED,
                new IdpResponse(new FirebaseUiException(5, "merge conflict"), google).toIntent());
        Bridge.signInWithCredential(2);
        // Host.idle() lets the credential sign-in finish before the current user is read.
        Host.idle();
        assertEquals("g-ann", FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The screen signed the user in and answers OK.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, new IdpResponse(null, null).toIntent());
        assertEquals(Arrays.asList(
                "window.NativeBridge.onSignInFail(\"{\\\"code\\\":\\\"SignIn Error, Code: User pressed back button!\\\"}\")",
                "window.NativeBridge.onSignInFail(\"{\\\"code\\\":\\\"firebaseui/anonymous-upgrade-merge-conflict\\\",\\\"credential\\\":\\\"AuthCredential{provider\\\\u003dgoogle.com, uid\\\\u003dg-ann}\\\"}\")",
                "window.NativeBridge.onSignInWithCredentialResult(1,\"java.lang.IllegalArgumentException: No credential to sign in with.\",false)",
                "window.NativeBridge.onSignInWithCredentialResult(2,\"AuthResult{uid=g-ann, anonymous=false}\",true)",
                "window.NativeBridge.onSignInSuccess(\"{\\\"user\\\":{\\\"uid\\\":\\\"g-ann\\\",\\\"displayName\\\":\\\"Ann\\\",\\\"isAnonymous\\\":false,"
                        + "\\\"providerData\\\":[{\\\"displayName\\\":\\\"Ann\\\",\\\"providerId\\\":\\\"google.com\\\"}]}}\")"),
                Host.calls());
    }

}
