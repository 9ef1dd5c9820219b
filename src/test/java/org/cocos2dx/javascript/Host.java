package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** What the tests share: AppActivity started by the host, and the scripts that reached the engine. */
public class Host {
    public static ActivityController<AppActivity> start(Intent intent) {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        idle();
        return controller;
    }

    public static AppActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class)).get();
    }

    /** Runs what is due on the main looper, the engine's queued events among them. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every window.NativeBridge call that reached the engine stand-in, in order. */
    public static List<String> calls() {
        idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxJavascriptJavaBridge.TAG)) {
            calls.add(item.msg);
        }
        return calls;
    }

    /** The calls to one window.NativeBridge function. */
    public static List<String> calls(String function) {
        List<String> calls = new ArrayList<>();
        for (String call : calls()) {
            if (call.startsWith("window.NativeBridge." + function + "(")) {
                calls.add(call);
            }
        }
        return calls;
    }
}
