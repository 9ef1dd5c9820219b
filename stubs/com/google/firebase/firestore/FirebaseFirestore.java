/*
 * Stand-in for Cloud Firestore, a database server with its client that can't be had here: a small
 * working replacement that keeps every document of the process in memory. Only the members that
 * this project calls are here. Answers come through Tasks, and snapshot listeners are called on
 * the main thread, after the call has returned. A path with a reserved id fails, as on the server.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseFirestore {
    private static FirebaseFirestore mInstance;
    final Map<String, Map<String, Object>> documents = new TreeMap<>();
    final List<Runnable> watchers = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseFirestore getInstance() {
        if (mInstance == null) {
            mInstance = new FirebaseFirestore();
        }
        return mInstance;
    }

    public void setFirestoreSettings(FirebaseFirestoreSettings settings) {
    }

    public DocumentReference document(String path) {
        checkPath(path, 0, "document");
        return new DocumentReference(this, path);
    }

    public CollectionReference collection(String path) {
        checkPath(path, 1, "collection");
        return new CollectionReference(this, path);
    }

    /** A document path has an even number of segments, a collection path an odd number. */
    private static void checkPath(String path, int parity, String kind) {
        String[] segments = path == null ? new String[0] : path.split("/", -1);
        boolean valid = segments.length > 0 && segments.length % 2 == parity;
        for (String segment : segments) {
            valid &= !segment.isEmpty();
        }
        if (!valid) {
            throw new IllegalArgumentException("Invalid " + kind + " path: " + path);
        }
    }

    /**
     * The server's answer to a path with a reserved id (one matching __.*__): it fails the call, as
     * Firestore's server does with INVALID_ARGUMENT. null for a path that it takes.
     */
    static FirebaseFirestoreException rejected(String path) {
        for (String segment : path.split("/")) {
            if (segment.matches("__.*__")) {
                return new FirebaseFirestoreException("INVALID_ARGUMENT: Resource id \"" + segment + "\" is invalid because it is reserved.");
            }
        }
        return null;
    }

    /** Runs each listener's check later on the main thread, after a document has changed. */
    void changed() {
        for (Runnable watcher : new ArrayList<>(watchers)) {
            mainHandler.post(watcher);
        }
    }

    ListenerRegistration watch(final Runnable check) {
        final boolean[] active = {true};
        final Runnable watcher = new Runnable() {
            @Override
            public void run() {
                if (active[0]) {
                    check.run();
                }
            }
        };
        watchers.add(watcher);
        mainHandler.post(watcher);
        return new ListenerRegistration() {
            @Override
            public void remove() {
                active[0] = false;
                watchers.remove(watcher);
            }
        };
    }
}
