/* Part of the Firebase Authentication stand-in (see FirebaseAuth). */
package com.google.firebase.auth;

public class AuthResult {
    private final FirebaseUser user;

    AuthResult(FirebaseUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "AuthResult{uid=" + user.getUid() + ", anonymous=" + user.isAnonymous() + "}";
    }
}
