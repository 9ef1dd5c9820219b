/*
 * Schedules and cancels local notifications through AlarmManager. scheduleNotification builds a
 * notification, packs it with its id into a broadcast Intent aimed at NotificationPublisher, and
 * sets a wake-up alarm. cancelNotification rebuilds a matching PendingIntent to remove that alarm.
 * Both methods use the notification id as the PendingIntent request code, so cancelling id N only
 * affects the alarm scheduled with id N. One lazily created instance keeps the activity taken from
 * AppActivity when it was constructed.
 */
package org.cocos2dx.javascript.androidnative;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.com2us.pixelgo.android.google.global.normal.pixelbnb.R;

import java.util.Calendar;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.cocos.Data;

public class NotificationManager {
  private static NotificationManager mInstance;
  final Activity mActivity;

  public NotificationManager() {
    mActivity = (Activity) AppActivity.getContext();
  }

  /**
   * Lazy singleton with no locking; the constructor captures whatever AppActivity.getContext()
   * returns on the first call, and later calls reuse that instance.
   */
  public static NotificationManager getInstance() {
    if (mInstance == null) {
      mInstance = new NotificationManager();
    }

    return mInstance;
  }

  public void cancelNotification(int id) {
    Intent notificationIntent = new Intent(mActivity, NotificationPublisher.class);
    // Uses the same target component and request code as scheduleNotification, so the system
    // matches the existing PendingIntent and its alarm is removed; extras play no part in that
    // match.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(
            mActivity, id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);
    alarmManager.cancel(pendingIntent);
  }

  public void scheduleNotification(int delaySeconds, Data.LocalNotification localNotification) {
    Bitmap bm = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.ic_launcher_round);
    Intent notificationIntent = new Intent(mActivity, NotificationPublisher.class);

    // The later setChannelId("555") replaces the "channel1" id given here, so the notification
    // carries the channel id that NotificationPublisher creates.
    NotificationCompat.Builder notification = new NotificationCompat.Builder(mActivity, "channel1")
            .setContentTitle(localNotification.title)
            .setContentText(localNotification.body)
            .setSmallIcon(R.drawable.ic_launcher_round)
            .setLargeIcon(bm)
            .setContentIntent(
                    PendingIntent.getActivity(mActivity, 0,
                            new Intent(mActivity, AppActivity.class), PendingIntent.FLAG_UPDATE_CURRENT))
            .setChannelId("555");
    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION_ID, localNotification.id);
    notificationIntent.putExtra(NotificationPublisher.NOTIFICATION, notification.build());
    PendingIntent pendingIntent = PendingIntent.getBroadcast(
            mActivity, localNotification.id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager) mActivity.getSystemService(Context.ALARM_SERVICE);

    // The trigger time is wall-clock now plus delaySeconds, so a delay of 3600 fires one hour
    // later; RTC_WAKEUP wakes the device when it goes off.
    Calendar cal = Calendar.getInstance();
    cal.add(Calendar.SECOND, delaySeconds);
    alarmManager.set(AlarmManager.RTC_WAKEUP,
            cal.getTimeInMillis(), pendingIntent);
  }
}
