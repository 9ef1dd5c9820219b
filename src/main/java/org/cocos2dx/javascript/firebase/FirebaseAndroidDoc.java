/*
 * Wraps one Firestore document path and reports each operation's outcome to the script side
 * through CocosFunctions.Firebase. delete, get and set return at once and later call a success or
 * failure callback. Each callback carries the caller's requestId and this object's docId, so the
 * script can match replies. listen and unlisten manage one live snapshot subscription, whose
 * updates carry docId only. Document data crosses the bridge as JSON built with Gson.
 */
package org.cocos2dx.javascript.firebase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.cocos2dx.javascript.cocos.CocosFunctions;

public class FirebaseAndroidDoc {

    DocumentReference docRef = null;
    /**
     * Set to hashCode() at construction and sent with every callback as this document's
     * identifier.
     */
    int docId = 0;
    private String mPath = "";
    /**
     * Listener shared by listen calls; null before the first listen and after unlisten.
     */
    EventListener snapShotEvent = null;
    /**
     * The active snapshot registration, or null when not listening.
     */
    ListenerRegistration DocListnerReg = null;

    FirebaseAndroidDoc(String path)
    {
        this.docId = this.hashCode();
        mPath = path;
        docRef = FirebaseFirestore.getInstance().document(mPath);
    }

    public void delete(
            final int requestId
    ) {
        docRef.delete()
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        CocosFunctions.Firebase.onDeleteFirestoreDocSuccess(requestId,  docId, "delete success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CocosFunctions.Firebase.onDeleteFirestoreDocFail(requestId, docId, e.toString());
                    }
                });
    }

public void get(
        final int requestId
) {
    docRef.get()
            .addOnSuccessListener(new OnSuccessListener<DocumentSnapshot>() {
                @Override
                public void onSuccess(DocumentSnapshot documentSnapshot) {
                    if (documentSnapshot.exists()) {
                        //Converting the document data to JSON to send as String type via cocos bridge.
                        Gson gson = new Gson();
                        String dSnap = gson.toJson(documentSnapshot.getData());
                        CocosFunctions.Firebase.onGetFirestoreDocSuccess(requestId, docId, dSnap);
                    } else {
                        // A missing document is reported through the success callback with null
                        // data, not as a failure.
                        CocosFunctions.Firebase.onGetFirestoreDocSuccess(requestId, docId, null);
                    }
                }
            })
            .addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    CocosFunctions.Firebase.onGetFirestoreDocFail(requestId, docId, e.toString());
                }
            });
}

    /**
     * One listener object is reused across calls. A call removes the registration of the call
     * before it, so DocListnerReg holds the only registration, the one unlisten removes.
     */
    public void listen(){
        if (snapShotEvent == null) {
            snapShotEvent = new DocumentSnapshotEventListener(docId);
        }
        if (DocListnerReg != null) {
            DocListnerReg.remove();
        }
        // Registers on a fresh reference to the same path; Firestore delivers a first snapshot
        // with the document's current state right after registering.
        DocListnerReg =  FirebaseFirestore.getInstance().document(mPath).addSnapshotListener(snapShotEvent);
    }



    class DocumentSnapshotEventListener implements EventListener<DocumentSnapshot> {
        /**
         * Copy of the outer docId, which never changes after construction, so both hold the same
         * value.
         */
        private final int docId;
        DocumentSnapshotEventListener(int docId) {
            this.docId = docId;
        }

        @Override
        public void onEvent(@Nullable DocumentSnapshot documentSnapshot, @Nullable FirebaseFirestoreException e) {
            // A null snapshot, which is what arrives with an error, and a document that does not
            // exist both go to onSnapshotFail with the same fixed message.
            if (documentSnapshot != null && documentSnapshot.exists()) {
                Gson gson = new Gson();
                String dSnap = gson.toJson(documentSnapshot.getData());
                CocosFunctions.Firebase.onSnapshotSuccess(docId, dSnap);
            }
            else{
                CocosFunctions.Firebase.onSnapshotFail(docId,"file doesnt exist");
            }
        }
    }

    public void set(
            final int requestId,
            String data

    ) {
        Gson gson = new Gson();
        java.lang.reflect.Type typeData = new TypeToken<Map<String, Object>>(){}.getType();
        // data must be a JSON object. For example {"lvl":3} becomes a map with lvl 3.0, since Gson
        // reads numbers as doubles, and set replaces the whole document with that map.
        Map<String, Object> objMap = gson.fromJson(data, typeData);
        docRef.set(objMap)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                       CocosFunctions.Firebase.onSetFirestoreDocSuccess(requestId, docId, "ßset success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CocosFunctions.Firebase.onSetFirestoreDocFail(requestId, docId, e.toString());
                    }
                });
    }

    public void unlisten() {
        if (DocListnerReg != null) {
            DocListnerReg.remove();
            DocListnerReg = null;
        }
        if (snapShotEvent != null) {
            // With the listener cleared, the next listen builds a new one.
            snapShotEvent = null;
        }
    }
}
