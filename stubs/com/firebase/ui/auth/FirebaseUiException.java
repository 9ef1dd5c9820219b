/* Part of the FirebaseUI stand-in (see AuthUI). */
package com.firebase.ui.auth;

public class FirebaseUiException extends Exception {
    private final int errorCode;

    public FirebaseUiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "FirebaseUiException{code=" + errorCode + ", message=" + getMessage() + "}";
    }
}
