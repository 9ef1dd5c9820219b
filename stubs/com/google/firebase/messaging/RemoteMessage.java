/*
 * Part of the Firebase Cloud Messaging stand-in (see FirebaseMessagingService). Extras named
 * gcm.notification.title and gcm.notification.body make the notification payload.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    private static final String NOTIFICATION_PREFIX = "gcm.notification.";
    private final Notification notification;

    RemoteMessage(Bundle extras) {
        String title = extras.getString(NOTIFICATION_PREFIX + "title");
        String body = extras.getString(NOTIFICATION_PREFIX + "body");
        notification = title == null && body == null ? null : new Notification(title, body);
    }

    /** null for a data-only message. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
