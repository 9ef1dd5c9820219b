/*
 * Exposes static entry points that the Cocos script layer calls by name. Each one forwards its
 * arguments to a singleton or static helper for Firestore, analytics, messaging, authentication,
 * storage, dynamic links, remote config, rewarded ads, local notifications or billing, and a few
 * Android intent and utility calls are answered here directly. Firestore documents, queries and
 * reward ad units are reached through integer handles: a factory call (newDoc, queryNew,
 * newRewardAdUnit) returns an int, and later calls use it to look the object up in the manager's
 * list. Calls that return nothing match the CocosFunctions callbacks, whose parameters carry the
 * same id and pid values.
 */
package org.cocos2dx.javascript.cocos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.androidnative.NotificationManager;
import org.cocos2dx.javascript.billing.BillingManager;
import org.cocos2dx.javascript.firebase.FirebaseAndroidAds;
import org.cocos2dx.javascript.firebase.FirebaseAndroidAnalytics;
import org.cocos2dx.javascript.firebase.FirebaseAndroidDynamicLink;
import org.cocos2dx.javascript.firebase.FirebaseAndroidFirestore;
import org.cocos2dx.javascript.firebase.FirebaseAndroidMessaging;
import org.cocos2dx.javascript.firebase.FirebaseAndroidRemoteConfig;
import org.cocos2dx.javascript.firebase.FirebaseAndroidStorage;
import org.cocos2dx.javascript.firebase.FirebaseAuthentication;
import org.json.JSONException;
import org.json.JSONObject;

public class Bridge {
    /**
     * The returned int is the id taken by deleteDoc, setDocData, getDocData, listentoDoc and
     * unlistenfromDoc. Each of them passes it straight to docList.get with no check, so it must be
     * a value that newDoc returned.
     */
    public static int newDoc(String docPath){
        return FirebaseAndroidFirestore.getInstance().newDoc(docPath);
    }
    /**
     * pid is passed through unchanged next to id. The CocosFunctions callbacks
     * onDeleteFirestoreDocSuccess and onDeleteFirestoreDocFail take (pid, id, data), so the pair
     * can tell apart several pending requests on one document.
     */
    public static void deleteDoc(int pid, int id){
        Log.v("Java", "Java::Bridge::deleteDoc::id:" + id + ":pid:" + pid);

        FirebaseAndroidFirestore.getInstance().docList.get(id).delete(pid);
    }
    /**
     * data is forwarded as the raw string it arrives as, and Bridge neither parses nor validates
     * it. The results have the (pid, id, data) shape of onSetFirestoreDocSuccess and
     * onSetFirestoreDocFail.
     */
    public static void setDocData(int pid, int id, String data){
        Log.v("Java", "Java::Bridge::setDocData::id:" + id + ":pid:" + pid);

        FirebaseAndroidFirestore.getInstance().docList.get(id).set(pid,data);
    }
    public static void getDocData(int pid, int id){
        Log.v("Java", "Java::Bridge::getDocData::id:" + id + ":pid:" + pid);

        FirebaseAndroidFirestore.getInstance().docList.get(id).get(pid);
    }
    /**
     * Listening takes no pid, unlike the one-shot calls above. This matches the snapshot callbacks
     * onSnapshotSuccess and onSnapshotFail, which carry only (id, data).
     */
    public static void listentoDoc(int id){
        FirebaseAndroidFirestore.getInstance().docList.get(id).listen();
    }
    public static void unlistenfromDoc(int id){
        FirebaseAndroidFirestore.getInstance().docList.get(id).unlisten();
    }
    /**
     * Uses the same handle scheme as newDoc, but for queryList. The returned int is the id for
     * queryLimit, queryOrderby, queryWhere, the listen calls and the two get calls.
     */
    public static int queryNew(String collectionPath) {
        return FirebaseAndroidFirestore.getInstance().queryNew(collectionPath);
    }
    public static void queryLimit(int id,int n) {
        Log.v("Java", "Java::Bridge::queryLimit::id:" + id + ":n:" + n);
        // Limit, order and filter calls each change the query stored under id, in the order the
        // script issues them. Bridge adds no ordering of its own.
        FirebaseAndroidFirestore.getInstance().queryList.get(id).limit(n);
    }
    public static void queryOrderby(int id,String fieldName,String directionStr) {
        Log.v("Java", "Java::Bridge::queryOrderby::id:" + id + ":fieldName:" + fieldName+":directionStr:"+directionStr);
        FirebaseAndroidFirestore.getInstance().queryList.get(id).orderBy(fieldName,directionStr);
    }
    public static void queryWhere(int id,String fieldPath, String opStr, String val){
        Log.v("Java", "Java::Bridge::queryWhere::id:" + id + ":fieldPath:" + fieldPath+":opStr:"+opStr+":val:"+val);
        // fieldPath, opStr and val all arrive as strings whatever the field's type, and they are
        // forwarded untouched. Any conversion to an operator or a typed value is left to the query
        // object.
        FirebaseAndroidFirestore.getInstance().queryList.get(id).where(fieldPath,opStr,val);
    }
    public static void listenChangesToQuery(int id){
        FirebaseAndroidFirestore.getInstance().queryList.get(id).listen();
    }
    public static void unlistenChangesfromQuery(int id){
        FirebaseAndroidFirestore.getInstance().queryList.get(id).unlisten();
    }
    public static void queryGetItemData(int pid, int id){
        Log.v("Java", "Java::Bridge::getItemData::id:" + id + ":pid:" + pid);

        FirebaseAndroidFirestore.getInstance().queryList.get(id).GetItemData(pid);
    }
    public static void queryGetSize(int pid, int id){
        Log.v("Java", "Java::Bridge::getSize::id:" + id + ":pid:" + pid);

        // The matching callbacks are onQueryGetSizeOnSuccess, which sends the size as an int, and
        // onQueryGetSizeOnFail, which sends a string in its place.
        FirebaseAndroidFirestore.getInstance().queryList.get(id).getSize(pid);
    }
    public static void firestoreCleanUp(){
        FirebaseAndroidFirestore.getInstance().Cleanup();
    }
    public static void crash(){
        // Crashlytics crash() throws a runtime exception on purpose, which is a way to check that
        // crash reports reach the console.
        Crashlytics.getInstance().crash();
    }
    //JAVACALLS
    public static void logEvent(String eventName,String data){
        Log.v("Java","Java::Bridge::logEvent::eventName:" + eventName + ":data:" + data);
        FirebaseAndroidAnalytics.logEvent(eventName,data);
    }
    public static void setProperty(String propertyName, String data) {
        Log.v("Java", "Java::Bridge::setProperty:propertyName:" + propertyName + ":data:" + data);
        FirebaseAndroidAnalytics.setProperty(propertyName, data);
    }
    public static  void setScreen(String screenName){
        FirebaseAndroidAnalytics.setScreen(screenName);
    }
    public static void getFCMToken(int id){
        // id travels with the request so that the reply can be matched; the callback shape is
        // onFCMGetTokenSuccess or onFCMGetTokenFail with (id, token or error).
        FirebaseAndroidMessaging.getFCMToken(id);
    }
    public static void getIdToken(int id){
        FirebaseAuthentication.getInstance().getIdToken(id);
    }
    public static void initAnalytics(){
        FirebaseAndroidAnalytics.initFirebase();}
    public static void initAuth(){
        // The returned instance is discarded; the call only makes sure the authentication
        // singleton exists.
        FirebaseAuthentication.getInstance();
    }
    public static void initStorage(){
        // FirebaseAuthentication initializes the default FirebaseApp, which the storage needs.
        FirebaseAuthentication.getInstance();
        FirebaseAndroidStorage.getInstance();
    }
    public static void getDownloadURL(int id, String path){
        FirebaseAndroidStorage.getInstance().getDownloadURL(id,path);
    }
    public static void createShortDynamicLink(int id, String dynamicLinkConfig){
        FirebaseAndroidDynamicLink.createShortDynamicLink(id,dynamicLinkConfig);
    }
    public static void checkDynamicLinkMessage(int id){
        FirebaseAndroidDynamicLink.checkDynamicLinkMessage(id);
    }
    public static void initRemoteConfig(int minimumFetchIntervalInSeconds) {
        FirebaseAndroidRemoteConfig.getInstance().initRemoteConfig(minimumFetchIntervalInSeconds);
    }
    public static void fetchAndActivateRemoteConfig() {
        FirebaseAndroidRemoteConfig.getInstance().fetchandActivate();
    }
    public static int newRewardAdUnit(String adUnitId) {
        // The returned int indexes mRewardedVideoAds in loadRewardAd and showRewardAd.
        // loadRewardAd takes adUnitId again instead of reading it back from the unit.
        return FirebaseAndroidAds.getInstance().newRewardAdUnit(adUnitId);
    }
    public static void loadRewardAd(int id,String adUnitId)
    {   FirebaseAndroidAds.getInstance().mRewardedVideoAds.get(id).loadAd(adUnitId);
    }
    public static void showRewardAd(int id)
    {   FirebaseAndroidAds.getInstance().mRewardedVideoAds.get(id).showAd();
    }
    public static void onAuthStateChange() {FirebaseAuthentication.getInstance().onAuthStateChange();}
    public static void updateProfile(int id, String profile) {FirebaseAuthentication.getInstance().updateProfile(id,profile);}

    public static void signInAnonymously(int id) {FirebaseAuthentication.getInstance().signInAnonymously(id);}
    public static void delete(int id) {FirebaseAuthentication.getInstance().delete(id);}
    public static void signOut(int id) {FirebaseAuthentication.getInstance().signOut(id);}
    public static void signInWithCredential(int id){
        FirebaseAuthentication.getInstance().signInWithCredential(id);
    }
    public static void signInWithCustomToken(int id, String token){
        FirebaseAuthentication.getInstance().signInWithCustomtoken(id,token);
    }
    public static void showSignInUI(String tosUrl, String privacyPolicyUrl ){
        FirebaseAuthentication.getInstance().showSignInUI(tosUrl,privacyPolicyUrl);

    }
    public static void initializeAdmob(String appId) {
        FirebaseAndroidAds.getInstance().initializeAdmob(appId);
    }

    public static void shareURL(String url, String title) {
        // AppActivity.getContext() is cast to Activity, so it must return the running Activity.
        // runOnUiThread runs the Runnable at once when already on the UI thread and posts it
        // otherwise, so this method can be called from any thread.
        Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // FLAG_ACTIVITY_NEW_DOCUMENT lets the share target open as its own entry in the
                // recent-apps list instead of inside this task.
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                i.putExtra(Intent.EXTRA_TEXT, url);
                // createChooser wraps the send intent so the user always picks a target app, with
                // title shown as the chooser heading.
                activity.startActivity(Intent.createChooser(i,title));
            }
        });
    }

    public static void requestReview() {
        final Activity activity = (Activity) AppActivity.getContext();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
                // Pinning the intent to the com.android.vending package means only that app may
                // handle the view; no browser or other app is offered.
                i.setPackage("com.android.vending");
                activity.startActivity(i);
            }
        });

    }

    public static void scheduleNotification(int pNotiTimeInSeconds, String pNotiInfo) {
        // Gson matches JSON keys to the fields of Data.LocalNotification by name, and keys that
        // are absent leave their fields at default values. For a null or empty pNotiInfo, Gson
        // returns null, and that null is passed on as info.
        Data.LocalNotification info = new Gson().fromJson(pNotiInfo, Data.LocalNotification.class);
        NotificationManager.getInstance().scheduleNotification(pNotiTimeInSeconds,info);
    }

    public static void cancelNotification(int pId) {
        NotificationManager.getInstance().cancelNotification(pId);
    }
//BILLING
    public static void billingInitialize(String skuListJson) {
        // skuListJson is forwarded as a raw JSON string. The outcomes match CocosFunctions.Billing
        // onBillingInitializeSuccess and onBillingInitializeFail, each carrying one string.
        BillingManager.getInstance().initialize(skuListJson);
    }

    public static void billingPurchase(String sku) {
        BillingManager.getInstance().purchase(sku);
    }
    public static void queryPurchases(String skuType, boolean skipAcknowledged) {
        // Both arguments go through unchanged; the matching callback, onQueryPurchases, sends a
        // single info string.
        BillingManager.getInstance().queryPurchases(skuType, skipAcknowledged);
    }

    public static void acknowledgePurchase(String purchaseToken) {
        // Both acknowledge and consume are keyed only by purchase token, and no request id is sent
        // with them.
        BillingManager.getInstance().acknowledgePurchase(purchaseToken);
    }

    public static void consumePurchase(String purchaseToken) {
        BillingManager.getInstance().consumePurchase(purchaseToken);
    }

    public static boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) AppActivity.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so the null check makes
        // that case report false instead of throwing.
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static String getFirebaseAppOptions() {
        try {
            // FirebaseApp.getInstance() reads the default app and throws IllegalStateException if
            // it was never initialized; only JSONException is caught below.
            FirebaseOptions options = FirebaseApp.getInstance().getOptions();
            JSONObject jsonObject = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so a missing
            // project id or API key is left out of the JSON rather than written as null.
            jsonObject.put("projectId", options.getProjectId());
            jsonObject.put("apiKey", options.getApiKey());
            return jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // A JSONException gives an empty JSON object, so the caller always receives parseable
            // JSON text from this path.
            return "{}";
        }
    }

    public static String getBase64StringFromLocalPngFile(String filePath) {
        // BitmapFactory decodes any format it supports, not only PNG. The image is then re-encoded
        // as PNG whatever its source format was.
        Bitmap bm = BitmapFactory.decodeFile(filePath);
        // A file that is missing or not an image decodes to null, and gives an empty string.
        if (bm == null) {
            return "";
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 is ignored for this format.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();

        // Base64.DEFAULT wraps the output with line breaks and adds a trailing newline. A caller
        // that needs one unbroken string must strip these.
        return Base64.encodeToString(b, Base64.DEFAULT);
    }

    public static String getSafeAreaData(){
        return SafeArea.getInstance().getSafeArea();
    }

}
