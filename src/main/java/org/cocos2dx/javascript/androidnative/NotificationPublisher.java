/*
 * Receives the alarm broadcasts set by NotificationManager and posts the Notification carried in
 * the intent extras under the id also carried there. onReceive drops the notification when the
 * app's activity context exists and the app is in the foreground. It also drops it on devices
 * below Android M. On Android O and later it creates channel "555" before calling notify, so the
 * id set on the builder resolves to a real channel.
 */
package org.cocos2dx.javascript.androidnative;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;

import java.util.List;

import org.cocos2dx.javascript.AppActivity;

public class NotificationPublisher extends BroadcastReceiver {
  /**
   * Extra keys shared with NotificationManager, which writes both values when it schedules an
   * alarm.
   */
  public static String NOTIFICATION_ID = "notification-id";
  public static String NOTIFICATION = "notification";

  /**
   * Returns false when this package appears in the package list of a foreground process (API 21
   * and above), or when it owns the top activity of the most recent task (API 20 and below);
   * otherwise it returns true.
   */
  private boolean isAppIsInBackground(Context context) {
    boolean isInBackground = true;
    ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
      List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
          for(String activeProcess : processInfo.pkgList) {
            if(activeProcess.equals(context.getPackageName())) {
              isInBackground = false;
            }
          }
        }
      }
    } else {
      List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
      ComponentName componentInfo = taskInfo.get(0).topActivity;
      if(componentInfo.getPackageName().equals(context.getPackageName())) {
        isInBackground = false;
      }
    }

    return isInBackground;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // A null AppActivity context counts as the app not running, so the foreground check is skipped
    // and the notification is shown.
    if (AppActivity.getContext() != null) {
      if(!isAppIsInBackground(context)) {
        return;
      }
    }

    if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
      return;
    }

    android.app.NotificationManager notificationManager =
            (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    Notification notification = intent.getParcelableExtra(NOTIFICATION);
    // Falls back to id 0 when the extra is absent.
    int id = intent.getIntExtra(NOTIFICATION_ID, 0);

    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
      // This runs on every broadcast; creating a channel whose id already exists is accepted by
      // the system. The id matches the one set on the builder in NotificationManager.
      int importance = android.app.NotificationManager.IMPORTANCE_HIGH;

      //Notification channel should only be created for devices running Android 26+.
      NotificationChannel notificationChannel = new NotificationChannel("555", "NOTIFICATION_CHANNEL_NAME", importance);
      notificationChannel.enableLights(true);
      notificationChannel.setLightColor(Color.RED);
      notificationChannel.enableVibration(true);
      //Set the Notification Channel for the Notification Manager.
      notificationManager.createNotificationChannel(notificationChannel);
    }

    notificationManager.notify(id, notification);
  }
}
