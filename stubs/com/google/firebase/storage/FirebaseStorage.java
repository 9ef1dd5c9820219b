/*
 * Stand-in for Cloud Storage for Firebase, whose server can't be had here: a small working
 * replacement whose bucket is the folder stubs/storage-bucket. The bucket's name comes from the
 * app's Firebase settings.
 */
package com.google.firebase.storage;

import com.google.firebase.FirebaseApp;

import java.io.File;

public class FirebaseStorage {
    static final File BUCKET_FOLDER = new File("stubs/storage-bucket");
    final String bucket;

    private FirebaseStorage(String bucket) {
        this.bucket = bucket;
    }

    /** Like the real one, this needs the default FirebaseApp. */
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage(FirebaseApp.getInstance().getOptions().getStorageBucket());
    }

    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
