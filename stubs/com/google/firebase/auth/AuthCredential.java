/*
 * Part of the Firebase Authentication stand-in (see FirebaseAuth): what a provider's sign-in gives,
 * naming the provider and the account's uid.
 */
package com.google.firebase.auth;

import java.io.Serializable;

public class AuthCredential implements Serializable {
    final String provider;
    final String uid;
    final String displayName;

    public AuthCredential(String provider, String uid, String displayName) {
        this.provider = provider;
        this.uid = uid;
        this.displayName = displayName;
    }

    @Override
    public String toString() {
        return "AuthCredential{provider=" + provider + ", uid=" + uid + "}";
    }
}
