/*
 * Stand-in for the Cocos2d-x engine's script bridge. There is no script engine here: evalString
 * writes each script it is given to the log under TAG, where a run or a test reads the
 * window.NativeBridge calls.
 */
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxJavascriptJavaBridge {
    public static final String TAG = "evalString";

    public static int evalString(String value) {
        Log.i(TAG, value);
        return 0;
    }
}
