/* Part of the Cloud Storage stand-in (see FirebaseStorage). */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseException;

import java.io.File;

public class StorageReference {
    private final FirebaseStorage storage;
    private final String path;

    StorageReference(FirebaseStorage storage, String path) {
        this.storage = storage;
        this.path = path;
    }

    public StorageReference child(String pathString) {
        String child = pathString.replaceAll("^/+|/+$", "");
        return new StorageReference(storage, path.isEmpty() ? child : path + "/" + child);
    }

    /** A download URL for an object that is in the bucket; a failure for one that is not. */
    public Task<Uri> getDownloadUrl() {
        if (path.isEmpty() || !new File(FirebaseStorage.BUCKET_FOLDER, path).isFile()) {
            return Tasks.forException(new FirebaseException("Object does not exist at location: " + path));
        }
        return Tasks.forResult(Uri.parse("https://firebasestorage.googleapis.com/v0/b/" + storage.bucket
                + "/o/" + Uri.encode(path) + "?alt=media"));
    }
}
