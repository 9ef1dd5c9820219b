/*
 * Bridges Firebase Dynamic Links and the Cocos layer in both directions. addListener resolves the
 * link carried by an incoming Intent, queues its URI fragment in a static queue and signals Cocos
 * through needToCheckDynamicLink. Cocos then calls checkDynamicLinkMessage, which drains the queue
 * into one JSON array sent back under a callback ID. createShortDynamicLink parses a JSON config,
 * fills unset UTM and social fields with defaults, and asks Firebase for a short link, which
 * ShortDynamicLinkOnSuccessListener reports under the same callback ID.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.cocos2dx.javascript.cocos.CocosFunctions;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAndroidDynamicLink {

	/**
	 * Holds link fragments between the success callback of addListener and the next
	 * checkDynamicLinkMessage, oldest first; it is static, so fragments from every Intent share
	 * it.
	 */
	private static Queue<String> messageQueue = new LinkedList<String>();
	/**
	 * The listeners are bound to activity, so Firebase drops them when that activity stops and a
	 * result arriving later is not delivered.
	 */
	public static void addListener(Intent intent, Activity activity) {
		FirebaseDynamicLinks.getInstance()
			.getDynamicLink(intent)
			.addOnSuccessListener(activity, new OnSuccessListener<PendingDynamicLinkData>() {
				@Override
				public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
					// Get deep link from result (may be null if no link is found)
					Uri deepLink = null;
					// A null result means the Intent carried no dynamic link, and then nothing is
					// queued and Cocos is not signalled.
					if (pendingDynamicLinkData != null) {
						deepLink = pendingDynamicLinkData.getLink();
						
						System.out.println("#######################");
						System.out.println("# deepLink link = "+deepLink);
						System.out.println("#eepLink.getFragment() = "+deepLink.getFragment());
						// Only the fragment after '#' is kept, so a link ending in "#abc" queues
						// "abc"; the Cocos signal comes after the add so the fragment is already
						// waiting when Cocos asks for it.
						messageQueue.add(deepLink.getFragment());
						CocosFunctions.Firebase.needToCheckDynamicLink();
					
					}
				}
			})
			.addOnFailureListener(activity, 
					new OnFailureListener() {
						@Override
						public void onFailure(@NonNull Exception e) {
							// A failure is only printed; Cocos receives nothing and the queue is
							// left unchanged.
							System.out.println("#######################");
							System.out.println("# deepLink link faile = "+e.toString());
						}
					}
			);
	}

	/**
	 * Each poll removes the head, so queued "a" then "b" give ["a","b"] and an empty queue sends
	 * "[]"; the queue ends empty, so each fragment is delivered once.
	 */
	public static void checkDynamicLinkMessage(int callbackID) {
		Iterator<String> it = messageQueue.iterator();
		JSONArray arr = new JSONArray();
		while (it.hasNext()) {
			arr.put(messageQueue.poll());
		}
		messageQueue.clear();
		CocosFunctions.Firebase.onDynamicLinkMessageReceived(callbackID, arr.toString());
	}

	/**
	 * The short link arrives later through ShortDynamicLinkOnSuccessListener; if the config cannot
	 * be parsed, no callback follows.
	 */
	public static void createShortDynamicLink(int callbackID, String dynamicLinkConfig) {
			requestShortDynamicLink(callbackID, dynamicLinkConfig);
	} 

	/**
	 * Drops any fragments that checkDynamicLinkMessage has not yet delivered.
	 */
	public static void releaseAll() {
		messageQueue.clear();
	}
	/**
	 * Carries callbackID into the asynchronous result so Cocos can match the short link to the
	 * request that asked for it.
	 */
	static class ShortDynamicLinkOnSuccessListener implements OnSuccessListener<ShortDynamicLink> {
		private final int callbackID;
		public ShortDynamicLinkOnSuccessListener(int callbackID) {
			this.callbackID = callbackID;
		}

		@Override
		public void onSuccess(ShortDynamicLink shortDynamicLink) {
			// Short link created
			Uri shortLink = shortDynamicLink.getShortLink();
			System.out.println("#######################");
			System.out.println("# Short Dynameic link = "+shortLink.toString());
			CocosFunctions.Firebase.onCreateShortDynamicLink(callbackID,shortLink.toString());

		}
	};
	
	/**
	 * dynamicLinkConfig must be a JSON object with string fields linkUrl and domainUriPrefix, an
	 * "android" object with fallbackUrl and an "iOS" object with bundleId and fallbackUrl; if one
	 * is missing, a JSONException reaches the outer catch, which only logs, so Cocos gets no
	 * callback. utmParam and ogMetaTag are optional.
	 */
	private static void requestShortDynamicLink(int callbackID, String dynamicLinkConfig) {
		try {
			String linkUrl;
			String domainUriPrefix;
			String androidFallbackUrl;
			String iOsBundleId;
			String iOsFallbackUrl;
			String utmSource;
			String utmMedium;
			String utmCampaign;
			String ogTitle;
			String ogDescription;
			String ogImageUrl;
			{
				JSONObject obj = new JSONObject(dynamicLinkConfig);
				linkUrl 			= obj.getString("linkUrl");
				domainUriPrefix 	= obj.getString("domainUriPrefix");
				androidFallbackUrl	= obj.getJSONObject("android").getString("fallbackUrl");
				iOsBundleId			= obj.getJSONObject("iOS").getString("bundleId");
				iOsFallbackUrl		= obj.getJSONObject("iOS").getString("fallbackUrl");
				// Values read before a missing field keep their config value, the rest keep these defaults
				JSONObject utmParam;
				utmSource 		= "Pixel Go Android";
				utmMedium 		= "Dynamic Link";
				utmCampaign 	= "Share Link";
				try { 
					utmParam 		= obj.getJSONObject("utmParam");
					utmSource 		= utmParam.getString("source");
					utmMedium 		= utmParam.getString("medium");
					utmCampaign 	= utmParam.getString("campaign");
				}catch(JSONException e) {
					Log.w("DynamicLink","Dynamic Link: default utmParam asigned");
				}
				JSONObject ogMetaTag;
				ogTitle 		= "Play Pixel GO Today!";
				ogDescription 	= "The best game for killing time, Pixel GO!";
				ogImageUrl = "https://game-share.example/img/opengraph/opengraph4.png"; 
				// The same partial-default rule holds here: if only "imageUrl" is missing, the
				// configured title and description are kept and the default image stays.
				try {
					ogMetaTag 	= obj.getJSONObject("ogMetaTag");
					ogTitle 		= ogMetaTag.getString("title");
					ogDescription 	= ogMetaTag.getString("description");
					ogImageUrl 		= ogMetaTag.getString("imageUrl"); 
				}catch(JSONException e) {
					Log.w("DynamicLink","Dynamic Link: default ogMetaTag asigned");
				}
			}
			System.out.println("linkUrl : "+linkUrl);
			System.out.println("domainUriPrefix : "+domainUriPrefix);
			System.out.println("androidFallbackUrl : "+androidFallbackUrl);
			System.out.println("iOsBundleId : "+iOsBundleId);
			System.out.println("iOsFallbackUrl : "+iOsFallbackUrl);

			System.out.println("utmSource : "+utmSource);
			System.out.println("utmMedium : "+utmMedium);
			System.out.println("utmCampaign : "+utmCampaign);

			System.out.println("ogTitle : "+ogTitle);
			System.out.println("ogDescription : "+ogDescription);
			System.out.println("ogImageUrl : "+ogImageUrl);

			

			 // Only a success listener is attached, so Cocos hears from this request only when
			 // Firebase returns a short link.
			 FirebaseDynamicLinks.getInstance().createDynamicLink()
			 	.setLink(Uri.parse(linkUrl))
				.setDomainUriPrefix(domainUriPrefix) 
				.setAndroidParameters(
					new DynamicLink.AndroidParameters.Builder()
						.setFallbackUrl(Uri.parse(androidFallbackUrl))
						.build())
				.setIosParameters(
					new DynamicLink.IosParameters.Builder(iOsBundleId)
						.setFallbackUrl(Uri.parse(iOsFallbackUrl))
						.build())
				.setGoogleAnalyticsParameters(
						new DynamicLink.GoogleAnalyticsParameters.Builder()
							.setSource(utmSource)
							.setMedium(utmMedium)
							.setCampaign(utmCampaign)
							.build())
				.setSocialMetaTagParameters(
						new DynamicLink.SocialMetaTagParameters.Builder()
							.setTitle(ogTitle)
							.setDescription(ogDescription)
							.setImageUrl(Uri.parse(ogImageUrl))
							.build())
				.buildShortDynamicLink()
				.addOnSuccessListener(new ShortDynamicLinkOnSuccessListener(callbackID));
		    }catch (Exception e) {
		        Log.e("DynamicLink",e.toString());
		    }
	}
}
