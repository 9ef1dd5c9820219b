/* Part of the Firestore stand-in (see FirebaseFirestore). */
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentSnapshot {
    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data == null ? null : new LinkedHashMap<>(data);
    }

    public boolean exists() {
        return data != null;
    }

    /** null for a missing document. */
    public Map<String, Object> getData() {
        return data;
    }

    public String getId() {
        return id;
    }
}
