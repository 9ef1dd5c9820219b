/* Part of the Firebase Authentication stand-in (see FirebaseAuth). */
package com.google.firebase.auth;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser {
    private final FirebaseAuth auth;
    private final String uid;
    private final boolean anonymous;
    private final String signInProvider;
    String displayName;
    private Uri photoUrl;
    final List<UserInfo> providerData = new ArrayList<>();

    FirebaseUser(FirebaseAuth auth, String uid, boolean anonymous, String signInProvider) {
        this.auth = auth;
        this.uid = uid;
        this.anonymous = anonymous;
        this.signInProvider = signInProvider;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAnonymous() {
        return anonymous;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }

    public List<UserInfo> getProviderData() {
        return providerData;
    }

    /**
     * The token here is the fixed text id-token. plus the uid, and forceRefresh is ignored, unlike
     * Firebase, which returns a signed token from its server.
     */
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("id-token." + uid, signInProvider));
    }

    /** Only the values that the request sets change. */
    public Task<Void> updateProfile(UserProfileChangeRequest request) {
        if (request.getDisplayName() != null) {
            displayName = request.getDisplayName();
        }
        if (request.getPhotoUri() != null) {
            photoUrl = request.getPhotoUri();
        }
        return Tasks.forResult(null);
    }

    /** The user is gone, and signed out if signed in. */
    public Task<Void> delete() {
        auth.users.remove(uid);
        if (auth.getCurrentUser() == this) {
            auth.setCurrentUser(null);
        }
        return Tasks.forResult(null);
    }
}
