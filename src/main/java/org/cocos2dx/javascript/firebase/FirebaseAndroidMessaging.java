/*
 * Receives Firebase Cloud Messaging pushes as a messaging service and fetches the instance ID
 * token on request, forwarding both to Cocos through CocosFunctions.Firebase. Pushes go on as a
 * title and a body; token requests are answered asynchronously under the caller's callbackID.
 */
package org.cocos2dx.javascript.firebase;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.cocos2dx.javascript.cocos.CocosFunctions;

public class FirebaseAndroidMessaging extends FirebaseMessagingService {
	
	public FirebaseAndroidMessaging() {
		
	}
	
	
	/**
	 * Only messages with a notification payload are forwarded, so a data-only message makes no
	 * call; the title or body passed on is null when the notification lacks it.
	 */
	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		// Check if message contains a notification payload.
		if (remoteMessage.getNotification() != null) {
			CocosFunctions.Firebase.onFCMMessageRecieved(
					remoteMessage.getNotification().getTitle(),
					remoteMessage.getNotification().getBody());
		}
	}

	/**
	 * Fetches the instance ID token and reports it under callbackID. A failure is reported once,
	 * by the failure listener, with the exception text.
	 */
	public static void getFCMToken(final int callbackID) {
        FirebaseInstanceId.getInstance().getInstanceId()
        				  .addOnCompleteListener(
        					new OnCompleteListener<InstanceIdResult>() {
								@Override
								public void onComplete(@NonNull Task<InstanceIdResult> task) {
									
									// An unsuccessful task is only logged here because the failure
									// listener reports it; returning early also keeps getResult
									// from being read on a failed task, where it would throw.
									if (!task.isSuccessful()) {
										Log.w("AuthUI", "getInstanceId failed", task.getException());
										return;
									}

									// Get new Instance ID token
									String token = task.getResult().getToken();

									CocosFunctions.Firebase.onFCMGetTokenSuccess(callbackID,token);
								}
                          	}
        				  )
        				  .addOnFailureListener(
        					new OnFailureListener()
        				  	{
								@Override
								public void onFailure(@NonNull Exception e) {
									CocosFunctions.Firebase.onFCMGetTokenFail(callbackID,e.toString());
								}
        				    }
        				  );
    		
	}
}
