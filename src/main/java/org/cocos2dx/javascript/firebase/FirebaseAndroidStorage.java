/*
 * Lazily creates one shared instance that turns a path under the default Firebase Storage bucket's
 * root into a download URL and hands it to the Cocos script layer. The lookup is asynchronous.
 * Success and failure each call one CocosFunctions.Firebase callback, carrying back the caller's
 * requestId so the answer can be matched to its request.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.cocos.CocosFunctions;

public class FirebaseAndroidStorage {

    private static FirebaseAndroidStorage mInstance;
    /**
     * Evaluated when the class is first initialised, so AppActivity's context must already be an
     * Activity by then.
     */
    static final Activity mActivity = (Activity) AppActivity.getContext();
    FirebaseStorage storage = null;
    StorageReference storageRef = null;

    FirebaseAndroidStorage()
    {
        //Get a Storage Reference
        storage = FirebaseStorage.getInstance();
        storageRef = storage.getReference();
    }

    public static FirebaseAndroidStorage getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new FirebaseAndroidStorage();
        }
        return mInstance;
    }

    //Storage API
    public void getDownloadURL(final int requestId, String path){
        Log.d("FirebaseStorage::getDownloadURl", path + ":id:" + requestId);
        storageRef.child(path).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri downloadUrl) {
                Log.d("URI",": " + downloadUrl.toString());
                CocosFunctions.Firebase.onGetDownloadURLSuccess(requestId,downloadUrl.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.d("URI ERROR",": " + e.toString());
                CocosFunctions.Firebase.onGetDownloadURLFail(requestId,e.toString());
            }
        });

    }


}
