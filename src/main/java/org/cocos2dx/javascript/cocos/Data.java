/*
 * Plain holder classes and an enum for values passed between the platform code and the script
 * side. They cover authentication results and errors, Firestore results, billing products and
 * purchases, and local notifications. Fields are public and unchecked. Only AuthFailureError and
 * AuthUser carry behavior: a Clear method that resets their fields.
 */
package org.cocos2dx.javascript.cocos;

import com.google.firebase.firestore.DocumentReference;

public class Data {
    public static class Testobj {
        public String Age;
        public String Name;
    }

    public static class ChangeObject {
        public String type;
        public QueryObject doc;
    }

    public static class QueryObject {
        public String id;
        public Object data;
    }
    public enum Platforms {
        FIREBASE,
        HIVE
    }

    public static class AuthFailureError {
        /**
         * Pairs an error code with a credential string; Clear later sets both back to null.
         */
        public AuthFailureError(String code, String credential)
        {
            this.code = code;
            this.credential = credential;
        }
        public void Clear(){
            this.code = null;
            this.credential = null;
        }
        public String code;
        public String credential;
    }

    public static class AuthProfileUpdateData
    {
        public String displayName;
        public String photoURL;
    }

    public static class AuthProviderData
    {
        public String displayName;
        public String photoURL;
        public String providerId;
    }

    public static class AuthUser
    {
        public AuthUser() {
            // Calling Clear here starts every user with null fields and isAnonymous set to false
            // rather than null.
            this.Clear();
        }

        public void Clear() {
            this.uid = null;
            this.displayName = null;
            this.photoURL = null;
            this.isAnonymous = false;
            this.providerData = null;
        }

        public String uid;
        public String displayName;
        public String photoURL;
        public Boolean isAnonymous;
        public AuthProviderData[] providerData;
    }

    public static class AuthSuccessResult {
        /**
         * Initialized eagerly, so a new result always has a non-null user.
         */
        public AuthUser user = new AuthUser();
    }

    public static class FirebaseAndroidDoc {
        DocumentReference docRef = null;
    }

    public static class BillingProduct {
        public String sku;
        public String price;
    }

    public static class PurchaseProduct {
        public String sku;
        public String purchaseToken;
        public Boolean isSuccess;
        /**
         * errorCode is a primitive and reads 0 when never set, while the Boolean isSuccess reads
         * null.
         */
        public int errorCode;
        public String logInfo;

    }

    public static class LocalNotification {
        public int id;
        public String title;
        public String body;
    }
}
