/*
 * Sends native events back to the script side: each method passes the receiver path
 * "window.NativeBridge", a method name and its own parameters, in order, to
 * CocosUtility.CallCocosFunction. The Billing nested class holds purchase-flow outcomes, and the
 * Firebase class holds those of Firestore, authentication, storage, messaging, dynamic links,
 * remote config and rewarded ads, plus the back button. The argument list sent is exactly the Java
 * parameter list, so a script handler must take the same count and order. A changed method-name
 * string or reordered parameters still compiles in Java but no longer lines up with the script
 * side.
 */
package org.cocos2dx.javascript.cocos;

import android.util.Log;

public class CocosFunctions {
    /**
     * Each Billing callback sends a single string and no request id, so the script side can't
     * match a result to a particular call by id.
     */
    public static class Billing {
        public static void onBillingInitializeSuccess(String info) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onBillingInitializeSuccess", info);
        }

        public static void onBillingInitializeFail(String info) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onBillingInitializeFail", info);
        }

        public static void onQueryPurchases(String info) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onQueryPurchases", info);
        }

        public static void onPurchaseSuccess(String transactionInfo) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onPurchaseSuccess", transactionInfo);
        }

        public static void onPurchaseFail(String errorInfo) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onPurchaseFail", errorInfo);
        }

        /**
         * Whatever string is given is forwarded unchanged as the only argument, despite the
         * parameter name.
         */
        public static void onConsumeSuccess(String transactionIndentifier) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onConsumeSuccess", transactionIndentifier);
        }

        public static void onConsumeFail(String errorInfo) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onConsumeFail", errorInfo);
        }

        public static void onAcknowledgeSuccess(String transactionIndentifier) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onAcknowledgeSuccess", transactionIndentifier);
        }

        public static void onAcknowledgeFail(String errorInfo) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onAcknowledgeFail", errorInfo);
        }

    }

    /**
     * The callbacks for one-shot Firestore operations send pid then id, matching the pid and id
     * parameters Bridge takes for the same operations. Listen, auth, storage and ad callbacks send
     * only id, and a few send neither.
     */
    public static class Firebase{
        public static  void onDynamicLinkMessageReceived(int id, String url){
            // System.out output appears in logcat under the System.out tag, separate from the
            // Log.v calls that use the Java tag.
            System.out.println("Cocosfunction: onDynamicLinkReceived = " + url);
            CocosUtility.CallCocosFunction("window.NativeBridge", "onDynamicLinkMessageReceived",id,url);
        }
        public static  void onCreateShortDynamicLink(int id,String url){
            CocosUtility.CallCocosFunction("window.NativeBridge","onCreateShortDynamicLink",id,url);
            System.out.println("onCreateShortDynamicLik = " + url);
        }
        public static  void needToCheckDynamicLink(){
            // Sends the method name with no arguments, so it carries only the signal itself.
            CocosUtility.CallCocosFunction("window.NativeBridge","needToCheckDynamicLink");
        }
        public static void onQuerySnapshotSuccess(int id,String data) {
            // onQuerySnapshotSuccess sends (id, data) only, the same shape as the single-document
            // snapshot callbacks below.
            CocosUtility.CallCocosFunction("window.NativeBridge", "onQuerySnapshotSuccess",id, data);
        }
        public static void onSnapshotSuccess(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSnapshotSuccess",id, data);
        }
        public static void onSnapshotFail(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSnapshotFail",id, data);
        }
        public static void onQueryGetSizeOnSuccess(int pid,int id, int size) {
            // size is sent as an int; the Fail variant sends a string in that position, so the
            // script handlers differ in the type of their third argument.
            CocosUtility.CallCocosFunction("window.NativeBridge", "onQueryGetSizeOnSuccess",pid,id, size);
        }
        public static void onQueryGetSizeOnFail(int pid,int id, String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onQueryGetSizeOnFail",pid,id, data);
        }
        public static void onQueryGetItemDataOnSuccess(int pid,int id, String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onQueryGetItemDataOnSuccess",pid, id, data);
        }
        public static void onQueryGetItemDataOnFail(int pid,int id, String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onQueryGetItemDataOnFail",pid, id, data);
        }
        public static void onSignOutSuccess(int id,String data) {CocosUtility.CallCocosFunction("window.NativeBridge", "onSignOutSuccess",id, data);}
        public static void onSignOutFail(int id,String data) {CocosUtility.CallCocosFunction("window.NativeBridge", "onSignOutFail",id, data);}
        /**
         * The literal "success" is sent as the second argument so that this callback keeps the
         * (id, data) shape that onDeleteFail uses.
         */
        public static void onDeleteSuccess(int id) {CocosUtility.CallCocosFunction("window.NativeBridge", "onDeleteSuccess",id,"success");}
        public static void onDeleteFail(int id,String data) {CocosUtility.CallCocosFunction("window.NativeBridge", "onDeleteFail",id, data);}
        public static void onRemoteConfigSuccess(String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRemoteConfigSuccess", data);
        }
        public static void onRemoteConfigFailure() {
            // No arguments are sent, so no failure detail reaches the script side from here.
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRemoteConfigFailure");
        }
        /**
         * Unlike the anonymous sign-in callbacks, onSignInSuccess and onSignInFail carry no id,
         * only the data string.
         */
        public static void onSignInSuccess(String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSignInSuccess", data);
        }
        public static void onSignInAnonymouslyFail(int id, String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSignInAnonymouslyFail", id, data);
        }
        public static void onSignInAnonymouslySuccess(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSignInAnonymouslySuccess", id, data);
        }
        public static void onAuthStateChangedFromAndroid(String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onAuthStateChangedFromAndroid", data);
        }
        public static void onSignInFail(String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSignInFail", data);
        }
        /**
         * This pid is a String, unlike the int pid in the Firestore callbacks. It is sent second,
         * between id and data.
         */
        public static void onProfileUpdateSuccess(int id,String pid, String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onProfileUpdateSuccess", id,pid, data);
        }
        public static void onProfileUpdateFail(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onProfileUpdateFail",id, data);
        }
        public static void onRewardedVideoAdLoaded(int id,String data) {
            // Each rewarded-ad callback sends (id, data) in that order. onRewarded and
            // onRewardedVideoCompleted are separate events, each with its own method name.
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoAdLoaded",id, data);
        }
        public static void onRewardedVideoAdOpened(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoAdOpened",id, data);
        }
        public static void onRewardedVideoStarted(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoStarted",id, data);
        }
        public static void onRewardedVideoAdLeftApplication(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoAdLeftApplication",id, data);
        }
        public static void onRewardedVideoAdClosed(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoAdClosed",id, data);
        }
        public static void onRewarded(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewarded",id, data);
        }
        public static void onRewardedVideoCompleted(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoCompleted", id,data);
        }
        public static void onRewardedVideoAdFailedToLoad(int id,String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onRewardedVideoAdFailedToLoad",id, data);
        }
        /**
         * isSuccess goes after data as a third argument. onSignInWithCustomTokenResult uses the same
         * (id, data, isSuccess) shape.
         */
        public static void onSignInWithCredentialResult(int id, String data, boolean isSuccess) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSignInWithCredentialResult",id, data,isSuccess);
        }
        public static void onGetFirestoreDocSuccess(int pid, int id,String data) {
            Log.v("Java", "onGetFirestoreDocSucccess:" + id+":data:"+data);
            // Logs the id and data, then forwards pid before id, the same order as the other
            // Firestore document callbacks.
            CocosUtility.CallCocosFunction("window.NativeBridge", "onGetFirestoreDocSuccess", pid ,id,data);
        }
        public static void onGetFirestoreDocFail(int pid,int id, String data) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onGetFirestoreDocFail",pid, id,data);
        }
        /**
         * Set and delete results keep the (pid, id, data) shape of the get callbacks.
         */
        public static void onSetFirestoreDocSuccess(int pid,int id,String data) {CocosUtility.CallCocosFunction("window.NativeBridge", "onSetFirestoreDocSuccess", pid,id,data);}
        public static void onSetFirestoreDocFail(int pid,int id, String data) {CocosUtility.CallCocosFunction("window.NativeBridge", "onSetFirestoreDocFail",pid, id,data);}
        public static void onDeleteFirestoreDocSuccess(int pid, int id,String data) {CocosUtility.CallCocosFunction("window.NativeBridge", "onDeleteFirestoreDocSuccess", pid,id,data);}
        public static void onDeleteFirestoreDocFail(int pid, int id,String data) {
            Log.v("Java", "onGetFirestoreDocSucccess:" + "pid:"+ pid+":id:" + id+":data:"+data);
            CocosUtility.CallCocosFunction("window.NativeBridge", "onDeleteFirestoreDocFail",pid,id,data);}
        public static void onSignInWithCustomTokenResult(int id,String data, boolean isSuccess) {
            CocosUtility.CallCocosFunction("window.NativeBridge", "onSignInWithCustomTokenResult", id,data,isSuccess);
        }
        /**
         * The storage, ID-token and messaging-token callbacks all send (id, value), where value is
         * a URL, a token or an error string.
         */
        public static void onGetDownloadURLSuccess(int id, String url) {CocosUtility.CallCocosFunction("window.NativeBridge", "onGetDownloadURLSuccess",id,url); }
        public static void onGetDownloadURLFail(int id,String error) {CocosUtility.CallCocosFunction("window.NativeBridge", "onGetDownloadURLFail",id,error); }
        public static void onGetTokenSuccess(int id,String token) {CocosUtility.CallCocosFunction("window.NativeBridge", "onGetTokenSuccess",id,token);}
        public static void onGetTokenFail(int id, String error) {CocosUtility.CallCocosFunction("window.NativeBridge", "onGetTokenFail",id, error); }
        public static void onFCMGetTokenSuccess(int id,String token) {CocosUtility.CallCocosFunction("window.NativeBridge", "onFCMGetTokenSuccess",id,token);}
        public static void onFCMGetTokenFail(int id, String error) {CocosUtility.CallCocosFunction("window.NativeBridge", "onFCMGetTokenFail",id, error); }
        /**
         * Sends title and msg with no id. The method-name string must match the script handler's
         * spelling exactly.
         */
        public static void onFCMMessageRecieved(String title,String msg) {CocosUtility.CallCocosFunction("window.NativeBridge", "onFCMMessageRecieved",title,msg);}

        public static void onBackPressed() {
            // Sends the method name with no arguments to report a back-button press.
            CocosUtility.CallCocosFunction("window.NativeBridge", "onBackPressed");
        }
    }
}
