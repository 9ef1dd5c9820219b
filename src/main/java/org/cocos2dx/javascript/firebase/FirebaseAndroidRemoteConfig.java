/*
 * Loads Firebase Remote Config for Cocos. initRemoteConfig stores the client and a minimum fetch
 * interval. fetchandActivate must come after it: it applies those settings, fetches and activates
 * the values, then sends every key that does not start with '_' to Cocos as a JSON object of
 * strings. A failed fetch is reported through onRemoteConfigFailure, and the filtered map lives on
 * the singleton and is rebuilt on each success.
 */
package org.cocos2dx.javascript.firebase;

import android.support.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.cocos.CocosFunctions;

public class FirebaseAndroidRemoteConfig {
	private static FirebaseAndroidRemoteConfig mInstance = null;

	FirebaseRemoteConfig mFirebaseRemoteConfig = null;
	FirebaseRemoteConfigSettings configSettings = null;
	/**
	 * Holds the key/value pairs last sent to Cocos, with every value kept as a string.
	 */
	HashMap<String,String> filteredRemoteConfigData = new HashMap<String, String>();
	public static FirebaseAndroidRemoteConfig getInstance() {
		if (mInstance == null) {
		    mInstance = new FirebaseAndroidRemoteConfig();
		}
		return mInstance;
	}

	/**
	 * The settings are applied before the fetch, so the interval set by initRemoteConfig governs
	 * how often this fetch may reach the server.
	 */
	public void fetchandActivate() {
		AsyncHttpClient.log.d("REMOTECONFIG", "JAVA::FirebaseAndroidRemoteConfig::fetchandActivate");
		mFirebaseRemoteConfig
				.setConfigSettingsAsync(configSettings)
				.addOnSuccessListener(
					new OnSuccessListener<Void>() {
						@Override
						public void onSuccess(Void aVoid) {
							// One fetchAndActivate call carries both the success and the failure listener.
							mFirebaseRemoteConfig
								.fetchAndActivate()
								.addOnSuccessListener(
									new OnSuccessListener<Boolean>() {
										@Override
										public void onSuccess(Boolean aBoolean) {
											mFirebaseRemoteConfig.activate();

											// Cleared first, so a key removed from the config is no longer sent.
											FirebaseAndroidRemoteConfig.getInstance().filteredRemoteConfigData.clear();
											for (Map.Entry<String, FirebaseRemoteConfigValue> data: mFirebaseRemoteConfig.getAll().entrySet()) {
												// Keys starting with '_' are skipped, so "_debug"
												// and "level" with value 3 send {"level":"3"}.
												if (data.getKey().charAt(0)!='_') {
													FirebaseAndroidRemoteConfig.getInstance().filteredRemoteConfigData.put(data.getKey(),data.getValue().asString());
												}
											}
											CocosFunctions.Firebase.onRemoteConfigSuccess(new Gson().toJson(FirebaseAndroidRemoteConfig.getInstance().filteredRemoteConfigData));
										}
									 })
									.addOnFailureListener(
										new OnFailureListener() {
											@Override
											public void onFailure(@NonNull Exception e) {
												CocosFunctions.Firebase.onRemoteConfigFailure();
											}
										});
						}
					});
	}

	/**
	 * Only stores the client and settings, and nothing is fetched until fetchandActivate; an
	 * interval of 3600 lets fetches reuse cached values for up to an hour.
	 */
	public void initRemoteConfig(int minimumFetchIntervalInSeconds) {
		AsyncHttpClient.log.d("REMOTECONFIG", "JAVA::FirebaseAndroidRemoteConfig::initRemoteConfig");
		mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		configSettings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(minimumFetchIntervalInSeconds)
				.build();

	}
}
