/* Part of the Firebase Authentication stand-in (see FirebaseAuth): one sign-in provider of a user. */
package com.google.firebase.auth;

import android.net.Uri;

public class UserInfo {
    private final String providerId;
    private final String displayName;
    private final Uri photoUrl;

    UserInfo(String providerId, String displayName, Uri photoUrl) {
        this.providerId = providerId;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getProviderId() {
        return providerId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
