/*
 * Measures the screen edges covered by a display cutout and hands them out as JSON. A lazily
 * created singleton stores the result. inspectSafeArea must run first, and getSafeArea then
 * returns the stored text. Until the delayed task has filled it, on systems older than Android P,
 * or when the window has no insets, getSafeArea returns {}. releaseAll drops the singleton and its
 * data, so the next getInstance starts empty.
 */
package org.cocos2dx.javascript.cocos;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.json.JSONException;
import org.json.JSONObject;

public class SafeArea {

    private static SafeArea mInstance = null;

    private WindowInsets mWindowInset;
    private JSONObject mSafeAreaJson;

    private void createSafeAreaData() {
    }

    public static SafeArea getInstance() {
        if (null == mInstance) {
            mInstance = new SafeArea();
        }

        return mInstance;
    }

    public String getSafeArea(){

        if (null != mSafeAreaJson) {
            System.out.println("## getSafeArea " + mSafeAreaJson.toString() );
            return mSafeAreaJson.toString();
        }else{
            System.out.println("## getSafeArea " + "mSafeAreaJson is null " );
            return "{}";
        }
    }
    public void inspectSafeArea(final Activity activity) {


        // DisplayCutout exists only from API 28, so earlier versions never set the JSON.
        if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.P) {
            // new Handler() binds to the calling thread's Looper, so this must be called on a
            // thread that has one, such as the UI thread; the task runs there 30 ms later.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    mWindowInset = activity.getWindow().getDecorView().getRootWindowInsets() ;

                    if (null != mWindowInset) {
                        mSafeAreaJson = new JSONObject();
                        // Find notch measurement in Android.
                        DisplayCutout displayCutout;
                        displayCutout = mWindowInset.getDisplayCutout();
                        try {
                            if (displayCutout != null) {
                                // Values are the cutout's safe insets in pixels: an 80 px notch at
                                // the top gives top 80 and 0 on the other sides.
                                mSafeAreaJson.put("top", displayCutout.getSafeInsetTop());
                                mSafeAreaJson.put("bottom", displayCutout.getSafeInsetBottom());
                                mSafeAreaJson.put("left", displayCutout.getSafeInsetLeft());
                                mSafeAreaJson.put("right", displayCutout.getSafeInsetRight());
                            } else {

                                // With no cutout all four sides are written as 0, so callers still
                                // find every key.
                                mSafeAreaJson.put("top", 0);
                                mSafeAreaJson.put("bottom", 0);
                                mSafeAreaJson.put("left", 0);
                                mSafeAreaJson.put("right", 0);
                            }

                            System.out.println("## SafeAre : " + mSafeAreaJson.toString() );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        System.out.println("## mWindowInset is null");
                    }

                }

            }, 30);      // 0.03 seconds

        }
    }
    public void releaseAll()
    {
        mInstance = null;
        mWindowInset = null;
        mSafeAreaJson = null;
    }
}
