/*
 * Keeps one lazily created Firestore wrapper with local persistence turned off, plus two
 * registries that map integer IDs to document and query wrappers so the Cocos side can refer to
 * them by number. newDoc and queryNew build a wrapper, store it under its own ID and return that
 * ID; Cleanup empties both registries.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;

import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreSettings;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;

public class FirebaseAndroidFirestore {
	private static FirebaseAndroidFirestore mInstance = null; 
	final static Activity mActivity = (Activity)AppActivity.getContext();
	
	FirebaseFirestore db = null;
	
	public Map<Integer, FirebaseAndroidDoc> docList 	= new HashMap<Integer, FirebaseAndroidDoc>();
	public Map<Integer, FirebaseAndroidQuery> queryList = new HashMap<Integer, FirebaseAndroidQuery>();
	
	/**
	 * The settings are applied right after getInstance, before this wrapper issues any read or
	 * write through db.
	 */
	FirebaseAndroidFirestore() {
		db = FirebaseFirestore.getInstance();
		FirebaseFirestoreSettings settings = new FirebaseFirestoreSettings.Builder()
				.setPersistenceEnabled(false)
				.build();
		db.setFirestoreSettings(settings);
	}
	
	public static FirebaseAndroidFirestore getInstance() {    
        if (mInstance == null) { 
        	mInstance = new FirebaseAndroidFirestore();
        } 
        return mInstance; 
    }
	
	public void Cleanup()
	{
		docList.clear();
		queryList.clear();
	}
	
	public int newDoc(String path) {
		FirebaseAndroidDoc doc = new FirebaseAndroidDoc(path);
		docList.put(doc.docId, doc);
		return doc.docId;
	}
	
	/**
	 * Returns 0 when building the query throws, so 0 means that no query was registered.
	 */
	public int queryNew(String path) {
		int result = 0;
		try {
			FirebaseFirestore db = FirebaseFirestore.getInstance();
			CollectionReference col = db.collection(path);
			FirebaseAndroidQuery query = new FirebaseAndroidQuery(col,path);
			queryList.put(query.queryID, query);
			
			result = query.queryID;
		}catch(Exception e) { }
		
		return result;
	}
}
