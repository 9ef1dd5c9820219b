/*
 * Stand-in for Firebase Authentication, a sign-in service that is not rebuilt here. It keeps the
 * process's signed-in user, makes users for anonymous, custom-token and credential sign-ins, and
 * answers through Tasks; auth state listeners are called on the main thread. Without an active
 * network a sign-in fails, as the real one does.
 */
package com.google.firebase.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseNetworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {
    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth);
    }

    private static FirebaseAuth mInstance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<AuthStateListener> listeners = new ArrayList<>();
    final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseAuth();
        }
        return mInstance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** A new listener hears the current state at once, then every sign-in and sign-out. */
    public void addAuthStateListener(AuthStateListener listener) {
        listeners.add(listener);
        notify(listener);
    }

    public void removeAuthStateListener(AuthStateListener listener) {
        listeners.remove(listener);
    }

    private void notify(final AuthStateListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onAuthStateChanged(FirebaseAuth.this);
                }
            }
        });
    }

    public Task<AuthResult> signInAnonymously() {
        return signIn(new FirebaseUser(this, UUID.randomUUID().toString(), true, "anonymous"));
    }

    /** The token comes from the game's server and names the user's uid. */
    public Task<AuthResult> signInWithCustomToken(String token) {
        if (token == null || token.trim().isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("The custom token format is incorrect."));
        }
        FirebaseUser user = users.get(token);
        return signIn(user != null ? user : new FirebaseUser(this, token, false, "custom"));
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (credential == null) {
            return Tasks.forException(new IllegalArgumentException("No credential to sign in with."));
        }
        FirebaseUser user = users.get(credential.uid);
        if (user == null) {
            user = new FirebaseUser(this, credential.uid, false, credential.provider);
            user.displayName = credential.displayName;
            user.providerData.add(new UserInfo(credential.provider, credential.displayName, null));
        }
        return signIn(user);
    }

    public void signOut() {
        setCurrentUser(null);
    }

    private Task<AuthResult> signIn(FirebaseUser user) {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return Tasks.forException(new FirebaseNetworkException("A network error has occurred."));
        }
        users.put(user.getUid(), user);
        setCurrentUser(user);
        return Tasks.forResult(new AuthResult(user));
    }

    void setCurrentUser(FirebaseUser user) {
        currentUser = user;
        for (AuthStateListener listener : listeners) {
            notify(listener);
        }
    }
}
