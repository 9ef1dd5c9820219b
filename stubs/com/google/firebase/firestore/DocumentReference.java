/* Part of the Firestore stand-in (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public class DocumentReference {
    private final FirebaseFirestore db;
    private final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    /** Replaces the whole document. */
    public Task<Void> set(Map<String, Object> data) {
        if (FirebaseFirestore.rejected(path) != null) {
            return Tasks.forException(FirebaseFirestore.rejected(path));
        }
        // Values are kept as given, so an Integer reads back as an Integer, whereas Firestore
        // returns whole numbers as Long.
        db.documents.put(path, new LinkedHashMap<>(data));
        db.changed();
        return Tasks.forResult(null);
    }

    public Task<DocumentSnapshot> get() {
        if (FirebaseFirestore.rejected(path) != null) {
            return Tasks.forException(FirebaseFirestore.rejected(path));
        }
        return Tasks.forResult(snapshot());
    }

    public Task<Void> delete() {
        if (FirebaseFirestore.rejected(path) != null) {
            return Tasks.forException(FirebaseFirestore.rejected(path));
        }
        db.documents.remove(path);
        db.changed();
        return Tasks.forResult(null);
    }

    /** The listener hears the current state at once, then again after each change of this document. */
    public ListenerRegistration addSnapshotListener(final EventListener<DocumentSnapshot> listener) {
        return db.watch(new Runnable() {
            private boolean heard = false;
            private Map<String, Object> last;

            @Override
            public void run() {
                if (FirebaseFirestore.rejected(path) != null) {
                    // Here a rejected path reports its error again after every later change,
                    // unlike Firestore, whose listener hears nothing after an error.
                    listener.onEvent(null, FirebaseFirestore.rejected(path));
                    return;
                }
                DocumentSnapshot snapshot = snapshot();
                if (!heard || !Objects.equals(last, snapshot.getData())) {
                    heard = true;
                    last = snapshot.getData();
                    listener.onEvent(snapshot, null);
                }
            }
        });
    }

    private DocumentSnapshot snapshot() {
        return new DocumentSnapshot(path.substring(path.lastIndexOf('/') + 1), db.documents.get(path));
    }
}
