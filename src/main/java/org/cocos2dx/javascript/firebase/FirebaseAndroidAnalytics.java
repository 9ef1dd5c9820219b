/*
 * Sends analytics events, user properties and screen names to Firebase Analytics through static
 * state. initFirebase must run before logEvent or setProperty, which use the instance directly,
 * while setScreen does nothing until the instance is set. logEvent turns a JSON object of
 * parameters into a Bundle.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class FirebaseAndroidAnalytics {
    /**
     * Read once when the class loads, so it is whatever activity was current then.
     */
    static final Activity mActivity = (Activity)AppActivity.getContext();
    static FirebaseAnalytics mFirebaseAnalytics;

    public static void initFirebase()
    {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
    }

    public static void logEvent(String eventName,String params){
        final Bundle bundle = new Bundle();

        Gson gson = new Gson();
        java.lang.reflect.Type typeData = new TypeToken<Map<String, Object>>(){}.getType();

        // A null or empty params string gives null here, and the event is then logged with an
        // empty bundle.
        Map<String, Object> values = gson.fromJson(params, typeData);

        if(values != null) {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                String key = entry.getKey();
                Object objValue = entry.getValue();
                // A JSON null has no value to log, so the key is left out.
                if (objValue == null) {
                    continue;
                }
                String value = objValue.toString();

                bundle.putString(key,value);

                try {
                    // A Bundle keeps one value per key, so a numeric value replaces its string
                    // form. Gson reads 12 as 12.0, which is stored first as "12.0" and then as
                    // float 12.0, while "abc" stays a string.
                    bundle.putFloat(key, Float.parseFloat(value));
                }catch (NumberFormatException e) {
                    //not float
                }
            }
        }
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }

    public static void setProperty(String name,String value)
    {
        mFirebaseAnalytics.setUserProperty(name, value);
    }

    public static void setScreen(final String screenName){
        final Activity activity = (Activity)AppActivity.getContext();
        if(activity!=null && mFirebaseAnalytics != null) {
            // The screen is set on the UI thread, using the activity read at call time rather than
            // mActivity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mFirebaseAnalytics.setCurrentScreen(activity, screenName, null /* class override */);
                }
            });
        }
    }
}
