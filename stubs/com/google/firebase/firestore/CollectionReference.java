/* Part of the Firestore stand-in (see FirebaseFirestore): the unfiltered query of a collection. */
package com.google.firebase.firestore;

public class CollectionReference extends Query {
    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }
}
