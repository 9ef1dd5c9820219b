/*
 * Forwards the game activity's Android lifecycle to the native managers. Creation measures the
 * safe area and starts listening for dynamic links in the launch intent. Activity results go to
 * authentication, and pause, resume and destroy go to the current ad. The back key goes to the
 * script. On destroy the managers are released before the engine's own teardown runs in
 * super.onDestroy.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.javascript.cocos.CocosFunctions;
import org.cocos2dx.javascript.cocos.SafeArea;
import org.cocos2dx.javascript.firebase.FirebaseAndroidAds;
import org.cocos2dx.javascript.firebase.FirebaseAndroidDynamicLink;
import org.cocos2dx.javascript.firebase.FirebaseAuthentication;
import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The activity Android starts. It hands the host's events to the native managers.
 */
public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SafeArea.getInstance().inspectSafeArea(this);
        FirebaseAndroidDynamicLink.addListener(getIntent(), this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        FirebaseAuthentication.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // There is no call to super here, so the back key does not finish the activity and the
        // script decides what back means.
        CocosFunctions.Firebase.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        FirebaseAndroidAds.getInstance().currentAdOnPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        FirebaseAndroidAds.getInstance().currentAdOnResume();
    }

    @Override
    protected void onDestroy() {
        FirebaseAndroidAds.getInstance().currentAdOnDestroy();
        SafeArea.getInstance().releaseAll();
        FirebaseAndroidDynamicLink.releaseAll();
        super.onDestroy();
    }
}
