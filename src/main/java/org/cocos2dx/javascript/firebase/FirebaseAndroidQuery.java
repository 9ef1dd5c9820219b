/*
 * Wraps one Firestore collection for the Cocos layer. limit, orderBy and where must run before
 * GetItemData, getSize or listen for their conditions to apply, since each of those reads mQuery
 * at the moment it is called. GetItemData and getSize run mQuery once, and listen attaches
 * snapShotEvent for live changes. Document lists are serialized with Gson as objects that hold an
 * id and a data map.
 */
package org.cocos2dx.javascript.firebase;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.cocos.CocosFunctions;
import org.cocos2dx.javascript.cocos.Data;

/**
 * Wraps one Firestore collection query. limit, orderBy and where narrow mQuery in place, and
 * every result reaches Cocos tagged with queryID.
 */
public class FirebaseAndroidQuery {


	String 			mPath		= "";
	int				queryID		= 0;
	CollectionReference collectionRef;
	/**
	 * Starts as the bare collection and is only ever replaced by narrower queries; nothing resets
	 * it to collectionRef.
	 */
	Query			mQuery 		= null;


	/**
	 * Sends the changes since the previous snapshot, not the whole result; the first snapshot
	 * lists every matching document as "added". On error the event is logged and nothing reaches
	 * Cocos.
	 */
	EventListener	snapShotEvent =
			new EventListener<QuerySnapshot>() {
		@Override
		public void onEvent(@Nullable QuerySnapshot value,
							@Nullable FirebaseFirestoreException e) {
			if (e != null) {
				Log.w("Firestore", "listen:error", e);
				return;
			}
			// One new document and one deleted document give a two-element array, one entry typed
			// "added" and one typed "removed", each holding the document's id and data.
			List<Data.ChangeObject> changeObjectList = new ArrayList<Data.ChangeObject>();

			for (DocumentChange dc : value.getDocumentChanges()) {
				Data.ChangeObject changeObject = new Data.ChangeObject();
				Data.QueryObject queryObject = new Data.QueryObject();

				queryObject.id = dc.getDocument().getId();
				queryObject.data = dc.getDocument().getData();
				changeObject.doc = queryObject;
				switch (dc.getType()) {
					case ADDED:
						changeObject.type = "added";
						break;
					case REMOVED:
						changeObject.type = "removed";
						break;
					case MODIFIED:
						changeObject.type = "modified";
						break;
				}
				changeObjectList.add(changeObject);
			}
			String changeList = new Gson().toJson(changeObjectList);
			CocosFunctions.Firebase.onQuerySnapshotSuccess(queryID,changeList);
		}
	};
	
	ListenerRegistration QueryListnerReg= null;
	
	FirebaseAndroidQuery(CollectionReference col, String path) {
		// queryID is this object's hash code, which is also the key FirebaseAndroidFirestore uses
		// in queryList.
		queryID 		= hashCode();
		mPath 			= path;
		collectionRef 	= col;
		
		mQuery 			= collectionRef;
	}
	
	/**
	 * A one-time read whose reply carries callbackID for the request and queryID for the query; an
	 * empty result sends "[]".
	 */
	public void GetItemData(final int callbackID) {
		mQuery.get()
			  .addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
				  @Override
				  public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
					  int count = queryDocumentSnapshots.getDocuments().size();
					  Gson gson = new Gson();
					  // Sized to the document count so that index i follows snapshot order, which
					  // is the orderBy order when one is set.
					  Data.QueryObject[] queryObjects = new Data.QueryObject[count];

					  for (int i=0; i<count; i++) {
						  Data.QueryObject object = new Data.QueryObject();
						  object.id = queryDocumentSnapshots.getDocuments().get(i).getId();
						  object.data = queryDocumentSnapshots.getDocuments().get(i).getData();
						  queryObjects[i] = object;
					  }

					  String queryData = gson.toJson(queryObjects);
					  CocosFunctions.Firebase.onQueryGetItemDataOnSuccess(callbackID, queryID, queryData);
				  }
			  })
			  .addOnFailureListener(new OnFailureListener() {
				  @Override
				  public void onFailure(@NonNull Exception e) {
					  CocosFunctions.Firebase.onQueryGetItemDataOnFail(callbackID, queryID, e.toString());
				  }
			  });
	}

	public void getSize(final int callbackID) {
		mQuery.get()
				.addOnSuccessListener(new OnSuccessListener<QuerySnapshot>() {
					@Override
					public void onSuccess(QuerySnapshot queryDocumentSnapshots) {
						// Counts by fetching the documents, so with a limit set the count never
						// exceeds that limit.
						int dataSize = queryDocumentSnapshots.getDocuments().size();
						CocosFunctions.Firebase.onQueryGetSizeOnSuccess(callbackID, queryID, dataSize);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(@NonNull Exception e) {
						CocosFunctions.Firebase.onQueryGetSizeOnFail(callbackID, queryID, e.toString());
					}
				});
	}

	/**
	 * A call removes the registration of the call before it, so unlisten removes the only one.
	 */
	public void listen() {
		if (QueryListnerReg != null) {
			QueryListnerReg.remove();
		}
		QueryListnerReg = mQuery.addSnapshotListener(snapShotEvent);
	}

	/**
	 * Stops snapShotEvent, so no more changes are sent until listen is called again.
	 */
	public void unlisten() {
		QueryListnerReg.remove();
	}

	/**
	 * Affects only reads and listen calls made afterwards; a listener already registered keeps the
	 * query it was given.
	 */
	public void limit(int limitSize) {
		mQuery = mQuery.limit(limitSize);
	}

	/**
	 * Any name other than "desc" sorts ascending, so "DESC" or "" also give ascending order.
	 */
	public void orderBy(String orderField, String orderDirectionName) {
		Query.Direction orderDirection = Query.Direction.ASCENDING;
		if ("asc".equals(orderDirectionName)) {
			orderDirection = Query.Direction.ASCENDING;
		}
		if ("desc".equals(orderDirectionName)) {
			orderDirection = Query.Direction.DESCENDING;
		}
		mQuery = mQuery.orderBy(orderField, orderDirection);
	}

	/**
	 * value must be a JSON object with at least one key, and only the value under its first key is
	 * used: {"v":5} compares fieldName against 5, which Gson reads as the Double 5.0. An operator
	 * outside the six listed leaves mQuery unchanged.
	 */
	public void where(String fieldName, String operator, String value) {
		Type type = new TypeToken<Map<String, Object>>() {}.getType();
		Map<String, Object> map = new Gson().fromJson(value, type);
		Object[] arrKey = map.keySet().toArray();
		Object data = map.get(arrKey[0]);

		switch (operator) {
			case "==":
				mQuery = mQuery.whereEqualTo(fieldName, data);
				break;
			case ">":
				mQuery = mQuery.whereGreaterThan(fieldName, data);
				break;
			case ">=":
				mQuery = mQuery.whereGreaterThanOrEqualTo(fieldName, data);
				break;
			case "<":
				mQuery = mQuery.whereLessThan(fieldName, data);
				break;
			case "<=":
				mQuery = mQuery.whereLessThanOrEqualTo(fieldName, data);
				break;
			case "array-contains":
				mQuery = mQuery.whereArrayContains(fieldName, data);
				break;
			default:
				break;
		}

	}
}
