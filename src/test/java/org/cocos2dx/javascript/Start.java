/*
 * Manual driver rather than a test: it starts AppActivity, reads script-side calls from standard
 * input and invokes the matching static Bridge method by reflection. After each line it prints
 * what the engine, analytics, started activities, toasts and alarms received since the line
 * before.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.cocos2dx.javascript.cocos.Bridge;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The start: AppActivity started by Robolectric, then the script side played from standard input,
 * one call a line, a Bridge method's name and its arguments separated by tabs. The system property
 * link becomes the data of the intent that starts AppActivity. An argument $k stands for the value
 * that the k-th call with a result returned, such as a handle. Not a test: surefire leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Index of the next log item show() has not yet looked at; show() moves it past every log
     * line, whether printed or not.
     */
    private int logsShown = 0;
    private int toastsShown = 0;
    /**
     * String form of each non-void result, in call order; $k reads entry k-1.
     */
    private final List<String> returned = new ArrayList<>();
    /**
     * Alarm times printed last time, so show() prints the list again only when it changes.
     */
    private List<String> alarmsShown = new ArrayList<>();

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), AppActivity.class);
        if (System.getProperty("link") != null) {
            launch.setData(Uri.parse(System.getProperty("link")));
        }
        AppActivity activity = Host.start(launch).get();
        show(activity);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = input.readLine()) != null; ) {
            // The -1 limit keeps trailing empty fields, so a name followed by one tab passes one
            // empty argument instead of none.
            String[] words = line.split("\t", -1);
            if (words[0].trim().isEmpty()) {
                continue;
            }
            try {
                Method method = null;
                // Matched by name and argument count only; if two overloads have the same count,
                // the one getMethods lists last is used.
                for (Method candidate : Bridge.class.getMethods()) {
                    if (candidate.getName().equals(words[0].trim()) && candidate.getParameterCount() == words.length - 1) {
                        method = candidate;
                    }
                }
                if (method == null) {
                    throw new NoSuchMethodException("Bridge." + words[0] + " with " + (words.length - 1) + " arguments");
                }
                Object[] arguments = new Object[words.length - 1];
                for (int i = 0; i < arguments.length; i++) {
                    // $k counts from 1, so $1 is the first returned value; $0, or a k beyond the
                    // count returned so far, throws IndexOutOfBoundsException, which is printed as
                    // threw.
                    if (words[i + 1].matches("\\$\\d+")) {
                        words[i + 1] = returned.get(Integer.parseInt(words[i + 1].substring(1)) - 1);
                    }
                    Class<?> type = method.getParameterTypes()[i];
                    // int and boolean parameters are parsed from the trimmed word, and
                    // Boolean.parseBoolean gives false for anything but true in any case. Any
                    // other parameter gets the untrimmed string, which invoke rejects unless the
                    // parameter takes a String.
                    arguments[i] = type == int.class ? (Object) Integer.parseInt(words[i + 1].trim())
                            : type == boolean.class ? (Object) Boolean.parseBoolean(words[i + 1].trim()) : words[i + 1];
                }
                // Invoked with no receiver, so only static Bridge methods can be called this way.
                Object result = method.invoke(null, arguments);
                if (method.getReturnType() != void.class) {
                    returned.add(String.valueOf(result));
                    System.out.println("returned ($" + returned.size() + "): " + result);
                }
            } catch (InvocationTargetException e) {
                System.out.println("threw: " + e.getCause());
            } catch (Exception e) {
                System.out.println("threw: " + e);
            }
            show(activity);
        }
    }

    /** Lets the main looper run, then prints what reached the engine and the host since last time. */
    private void show(AppActivity activity) {
        // Running the main looper first, delayed tasks included, lets posted callbacks log before
        // the logs are read.
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks();
        List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
        for (; logsShown < logs.size(); logsShown++) {
            ShadowLog.LogItem item = logs.get(logsShown);
            if (item.tag.equals(Cocos2dxJavascriptJavaBridge.TAG) || item.tag.equals(FirebaseAnalytics.TAG)) {
                System.out.println(item.tag + ": " + item.msg);
            }
        }
        // Each started activity is taken from the queue once. A request code below 0 marks a start
        // without a result, and an intent carried in EXTRA_INTENT is printed as well.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(activity).getNextStartedActivityForResult()) != null; ) {
            Intent carried = started.intent.getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("started" + (started.requestCode >= 0 ? " for result " + started.requestCode : "") + ": "
                    + started.intent.toUri(0) + (carried != null ? " carrying " + carried.toUri(0) : ""));
        }
        for (; toastsShown < ShadowToast.shownToastCount(); toastsShown++) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        List<String> alarms = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            alarms.add(new Date(alarm.getTriggerAtMs()).toString());
        }
        if (!alarms.equals(alarmsShown)) {
            System.out.println("alarms set for: " + alarms);
            alarmsShown = alarms;
        }
    }
}
