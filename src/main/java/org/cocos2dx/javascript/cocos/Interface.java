/*
 * Declares the authentication operations a platform must implement; signInAnonymously,
 * signInWithCredential, signInWithCustomtoken and signOut each take a request code.
 */
package org.cocos2dx.javascript.cocos;

public class Interface {
    public interface IAuthentication
    {
        void showSignInUI(String tosUrl, String privacyPolicyUrl);
        void onAuthStateChange();
        void signInAnonymously(int requestCode);
        void signInWithCredential(int requestCode);
        void signInWithCustomtoken(int requestCode, String token);
        void signOut(int requestCode);
    }
}
