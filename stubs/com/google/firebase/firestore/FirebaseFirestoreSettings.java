/* Part of the Firestore stand-in (see FirebaseFirestore), which keeps its documents in memory, so persistence changes nothing. */
package com.google.firebase.firestore;

public class FirebaseFirestoreSettings {
    public static class Builder {
        public Builder setPersistenceEnabled(boolean enabled) {
            return this;
        }

        public FirebaseFirestoreSettings build() {
            return new FirebaseFirestoreSettings();
        }
    }
}
