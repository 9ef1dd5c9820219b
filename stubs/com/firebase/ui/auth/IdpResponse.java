/*
 * Part of the FirebaseUI stand-in (see AuthUI): the sign-in screen's response, carried by its
 * result intent.
 */
package com.firebase.ui.auth;

import android.content.Intent;

import com.google.firebase.auth.AuthCredential;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    private static final String EXTRA_IDP_RESPONSE = "extra_idp_response";
    private final FirebaseUiException error;
    private final AuthCredential credentialForLinking;

    public IdpResponse(FirebaseUiException error, AuthCredential credentialForLinking) {
        this.error = error;
        this.credentialForLinking = credentialForLinking;
    }

    /** null when the screen gave no response, as when the user pressed back. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA_IDP_RESPONSE);
    }

    public Intent toIntent() {
        return new Intent().putExtra(EXTRA_IDP_RESPONSE, this);
    }

    public FirebaseUiException getError() {
        return error;
    }

    public AuthCredential getCredentialForLinking() {
        return credentialForLinking;
    }
}
