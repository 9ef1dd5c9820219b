/*
 * Implements Interface.IAuthentication for the Cocos script layer on top of Firebase Auth and
 * FirebaseUI. One lazily created instance holds the current FirebaseUser, which is set by the
 * auth-state listener from onAuthStateChange and by a successful sign-in result in
 * onActivityResult. delete, getIdToken and updateProfile act on that user and report "user null"
 * when it is unset. showSignInUI starts the FirebaseUI flow, whose result reaches this class only
 * if the activity passes it to onActivityResult; a merge-conflict failure there stores the
 * credential that signInWithCredential later uses. Results are serialised with Gson and sent
 * through CocosFunctions.Firebase, keyed by the callback id where one is given.
 */
package org.cocos2dx.javascript.firebase;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.com2us.pixelgo.android.google.global.normal.pixelbnb.R;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.gson.Gson;

import java.util.Arrays;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.cocos.CocosFunctions;
import org.cocos2dx.javascript.cocos.Data;
import org.cocos2dx.javascript.cocos.Interface;

public class FirebaseAuthentication implements Interface.IAuthentication
{
    /**
     * Tags the FirebaseUI sign-in intent; onActivityResult ignores results carrying any other
     * request code.
     */
    private static final int RC_SIGN_IN = 555;
    /**
     * Evaluated at class initialisation, so AppActivity's context must already be an Activity when
     * this class is first touched.
     */
    static final Activity mActivity = (Activity) AppActivity.getContext();
    //Authentication
    private static FirebaseAuth mAuth;
    private static FirebaseAuthentication mInstance;
    /**
     * Set only by the merge-conflict branch of onActivityResult and read only by
     * signInWithCredential.
     */
    AuthCredential conflictCred = null;
    /**
     * Stays null until the auth-state listener or a successful sign-in result assigns it; signOut
     * does not reset it directly.
     */
    FirebaseUser mCurrentUser = null;
    /**
     * Kept so that onAuthStateChange can remove the previous listener before registering a new
     * one.
     */
    FirebaseAuth.AuthStateListener mLoginListner = null;
    //Interface model data
    Data.AuthUser mAuthUserData = new Data.AuthUser();
    /**
     * Reused for every failure report; callers run Clear() first so fields from an earlier
     * failure, such as a credential, do not leak into the next JSON.
     */
    Data.AuthFailureError errorData = new Data.AuthFailureError(null,null);

    FirebaseAuthentication(){
        // The default FirebaseApp is initialised before FirebaseAuth.getInstance() is called,
        // because that call needs an initialised app.
        FirebaseApp.initializeApp(mActivity);
        //Get Firebase auth instance
        mAuth = FirebaseAuth.getInstance();
    }

    public static FirebaseAuthentication getInstance(){
        if(mInstance==null)
            mInstance = new FirebaseAuthentication();

        return mInstance;
    }

    //INTERFACE STUFF
    public void delete(final int callbackId){
        if(mCurrentUser!=null)
        {
            mCurrentUser.delete().addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    CocosFunctions.Firebase.onDeleteFail(callbackId,"error deleting"+ e.toString());
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    CocosFunctions.Firebase.onDeleteSuccess(callbackId);
                }
            });
        }
        else{
            CocosFunctions.Firebase.onDeleteFail(callbackId,"user null");
        }
    }
    public void getIdToken(final int callbackId){
        if(mCurrentUser!=null)
        {
            // Passing false returns the cached ID token while it is still valid, without forcing a
            // refresh.
            mCurrentUser.getIdToken(false).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception e) {
                    CocosFunctions.Firebase.onGetTokenFail(callbackId,"error getting token"+ e.toString());
                }
            }).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                @Override
                public void onSuccess(GetTokenResult src) {
                    CocosFunctions.Firebase.onGetTokenSuccess(callbackId, src.getToken());
                }
            });
        }
        else{
            CocosFunctions.Firebase.onGetTokenFail(callbackId,"user null");
        }
    }
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // RC_SIGN_IN is the request code you passed into startActivityForResult(...) when starting the sign in flow.
        if (requestCode == RC_SIGN_IN) {
            // FirebaseUI returns null here when the flow was cancelled, which the failure branch
            // below treats as a back press.
            IdpResponse response = IdpResponse.fromResultIntent(data);

            // Successfully signed in
            if (resultCode == Activity.RESULT_OK) {
                Data.AuthSuccessResult successData = new Data.AuthSuccessResult();

                // The user is read from FirebaseAuth rather than from the response, and the result
                // also updates the cached mCurrentUser.
                mCurrentUser = mAuth.getCurrentUser();
                //populate json data
                successData.user.uid = mCurrentUser.getUid();
                successData.user.isAnonymous = mCurrentUser.isAnonymous();
                successData.user.displayName = mCurrentUser.getDisplayName();
                if(mCurrentUser.getPhotoUrl()!=null)
                    successData.user.photoURL = mCurrentUser.getPhotoUrl().toString();
                else
                    successData.user.photoURL = null;

                // Provider entries are copied in getProviderData() order. For example, a count of
                // 2 gives an array of length 2, filled at indexes 0 and 1.
                int providerCount = mCurrentUser.getProviderData().size();
                successData.user.providerData = new Data.AuthProviderData[providerCount];
                for(int i = 0; i<providerCount;i++)
                {
                    Log.d("displayname",String.valueOf(mCurrentUser.getProviderData().get(i).getDisplayName()));
                    Log.d("providerid",String.valueOf(mCurrentUser.getProviderData().get(i).getProviderId()));
                    Data.AuthProviderData providerData = new Data.AuthProviderData();
                    providerData.displayName = mCurrentUser.getProviderData().get(i).getDisplayName();
                    providerData.providerId = mCurrentUser.getProviderData().get(i).getProviderId();
                    if(mCurrentUser.getProviderData().get(i).getPhotoUrl()!=null)
                        providerData.photoURL = mCurrentUser.getProviderData().get(i).getPhotoUrl().toString();
                    else
                        providerData.photoURL = null;

                    successData.user.providerData[i] = providerData;
                }
                CocosFunctions.Firebase.onSignInSuccess(new Gson().toJson(successData));
            }
            else {
                //FAILURE reason search
               Gson gson = new Gson();
               // Cleared before filling so that only this failure's fields are serialised.
               errorData.Clear();

                //SCENARIO - User pressed back button
                if(response==null)
                {
                    errorData.code = "SignIn Error, " + "Code: " + "User pressed back button!";
                    CocosFunctions.Firebase.onSignInFail(gson.toJson(errorData));
                    return;
                }

                //SCENARIO - UPGRADE MERGE CONFLICT
                if(response.getError().getErrorCode() == 5) //ERROR_CODE_ANONYMOUS_UPGRADE_MERGE_CONFLICT
                {
                    AuthCredential credential = response.getCredentialForLinking();
                    //Store credential for future use
                    errorData.code = "firebaseui/anonymous-upgrade-merge-conflict"; //ERROR_CODE_ANONYMOUS_UPGRADE_MERGE_CONFLICT
                    // Script receives only the credential's string form; the object itself is kept
                    // in conflictCred so signInWithCredential can use it later.
                    errorData.credential = credential.toString();
                    conflictCred = credential;
                    CocosFunctions.Firebase.onSignInFail(gson.toJson(errorData));
                    return;
                }

                //Others
                errorData.code = response.getError().toString();
                CocosFunctions.Firebase.onSignInFail(gson.toJson(errorData));
            }
        }
    }
    /**
     * Removing the old listener first means repeated calls leave exactly one registered listener.
     * Firebase also invokes a newly added listener with the current state, so script gets an
     * immediate report.
     */
    public void onAuthStateChange(){
        if(mLoginListner!=null)
            mAuth.removeAuthStateListener(mLoginListner);

        mLoginListner = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                mCurrentUser = firebaseAuth.getCurrentUser();
                if(mCurrentUser!=null)
                {
                    mAuthUserData.uid = mCurrentUser.getUid();
                    mAuthUserData.isAnonymous = mCurrentUser.isAnonymous();
                    mAuthUserData.displayName = mCurrentUser.getDisplayName();
                    if(mCurrentUser.getPhotoUrl()!=null)
                        mAuthUserData.photoURL = mCurrentUser.getPhotoUrl().toString();
                    else
                        mAuthUserData.photoURL = null;

                    int providerCount = mCurrentUser.getProviderData().size();
                    mAuthUserData.providerData = new Data.AuthProviderData[providerCount];
                    for(int i = 0; i<providerCount;i++)
                    {
                        Log.d("displayname",String.valueOf(mCurrentUser.getProviderData().get(i).getDisplayName()));
                        Log.d("providerid",String.valueOf(mCurrentUser.getProviderData().get(i).getProviderId()));
                        Data.AuthProviderData providerData = new Data.AuthProviderData();
                        providerData.displayName = mCurrentUser.getProviderData().get(i).getDisplayName();
                        providerData.providerId = mCurrentUser.getProviderData().get(i).getProviderId();
                        if(mCurrentUser.getProviderData().get(i).getPhotoUrl()!=null)
                            providerData.photoURL = mCurrentUser.getProviderData().get(i).getPhotoUrl().toString();
                        else
                            providerData.photoURL = null;

                        mAuthUserData.providerData[i] = providerData;
                    }
                    // The user JSON is sent before the token request. That request is used only
                    // for analytics, so a failed token fetch does not affect what script receives.
                    CocosFunctions.Firebase.onAuthStateChangedFromAndroid(new Gson().toJson(mAuthUserData));
                    // A forced refresh (true) fetches a fresh token from which the sign-in
                    // provider is read. The provider is stored as the sign_up_method user property
                    // and logged as a login event, whose parameter string is built by
                    // concatenation.
                    mCurrentUser.getIdToken(true).addOnSuccessListener(new OnSuccessListener<GetTokenResult>() {
                        @Override
                        public void onSuccess(GetTokenResult result) {
                            String signInProvider = result.getSignInProvider();
                            FirebaseAndroidAnalytics.setProperty("sign_up_method",signInProvider);
                            FirebaseAndroidAnalytics.logEvent("login","{method:"+signInProvider+"}");
                        }
                    });
                    // Clearing happens after toJson has already produced the string, and the token
                    // callback does not read mAuthUserData, so the report that was sent is
                    // unaffected.
                    mAuthUserData.Clear();
                }
                else
                {
                    // Null is sent when no user is signed in, as after a sign-out.
                    CocosFunctions.Firebase.onAuthStateChangedFromAndroid(null);
                }

            }
        };

        mAuth.addAuthStateListener(mLoginListner);
    }
    /**
     * The request code is RC_SIGN_IN, so the result lands in onActivityResult. Only Google and
     * anonymous sign-in are offered, the method screen is always shown, and Smart Lock is off.
     * Anonymous auto-upgrade makes FirebaseUI try to link a new sign-in to the current anonymous
     * user, which is what can produce the merge conflict handled there.
     */
    public void showSignInUI(String tosUrl,String privacyPolicyUrl){
        mActivity.startActivityForResult(
                AuthUI.getInstance()
                        .createSignInIntentBuilder()
                        .setTheme(R.style.LoginTheme)
                        .setLogo(R.drawable.login_icon)// Set logo drawable
                        .setTosAndPrivacyPolicyUrls(tosUrl,privacyPolicyUrl)
                        .setAlwaysShowSignInMethodScreen(true)
                        .setIsSmartLockEnabled(false,false)
                        .setAvailableProviders(
                                Arrays.asList(
                                        new AuthUI.IdpConfig.GoogleBuilder().build(),
                                        new AuthUI.IdpConfig.AnonymousBuilder().build()))
                        .enableAnonymousUsersAutoUpgrade()
                        .build(),
                RC_SIGN_IN);
    }
    /**
     * Success and failure both carry the callbackId; script receives the AuthResult or the
     * exception as plain strings.
     */
    public void signInAnonymously(final int callbackId){
        mAuth.signInAnonymously()
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                        Log.d("signInAnonymously::onSuccess"," "+ authResult.toString());
                        CocosFunctions.Firebase.onSignInAnonymouslySuccess(callbackId,authResult.toString());
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        Log.d("signInAnonymously::onFailure"," "+ e.toString());
                        CocosFunctions.Firebase.onSignInAnonymouslyFail(callbackId,e.toString());
                    }
                });
    }
    /**
     * Relies on conflictCred having been stored by a merge-conflict result in onActivityResult.
     * The boolean in the callback distinguishes success (true) from failure (false).
     */
    public void signInWithCredential(final int callbackId){
        mAuth.signInWithCredential(conflictCred)
                .addOnSuccessListener(new OnSuccessListener<AuthResult>() {
                    @Override
                    public void onSuccess(AuthResult authResult) {
                    CocosFunctions.Firebase.onSignInWithCredentialResult(callbackId,authResult.toString(),true);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                    CocosFunctions.Firebase.onSignInWithCredentialResult(callbackId,e.toString(),false);
                    }
                });
    }
    /**
     * The completion listener is scoped to mActivity, so it is removed if that activity stops. On
     * failure the JSON's code field is the label concatenated with the exception.
     */
    public void signInWithCustomtoken(final int callbackId,String token){
        mAuth.signInWithCustomToken(token).
                addOnCompleteListener(mActivity, new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {

                            CocosFunctions.Firebase.onSignInWithCustomTokenResult(callbackId, "success", true);

                        } else {
                            Log.w("FIREBASE_CUSTOMSIGNIN", "signInWithCustomToken:failure", task.getException());
                            Gson gson = new Gson();
                            errorData.Clear();
                            errorData.code = "signInWithCustomToken:failure" + task.getException();
                            String json2 = gson.toJson(errorData);

                            CocosFunctions.Firebase.onSignInWithCustomTokenResult(callbackId, json2, false);
                        }
                    }
                });    }
    /**
     * Signs out through AuthUI and reports failure, cancellation or success to script.
     * mCurrentUser changes only when the auth-state listener fires afterwards.
     */
    public void signOut(final int callbackId){
        AuthUI.getInstance()
                .signOut(mActivity)
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {
                        CocosFunctions.Firebase.onSignOutFail(callbackId, "error" + e.toString());
                    }
                })
                .addOnCanceledListener(new OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        CocosFunctions.Firebase.onSignOutFail(callbackId, "Cancelled");
                    }
                })
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        CocosFunctions.Firebase.onSignOutSuccess(callbackId, "Success!!");
                        // Task listeners run on the main thread by default, so the Toast can be
                        // shown directly from here.
                        Toast.makeText(AppActivity.getContext(), "Signed Out!", Toast.LENGTH_SHORT).show();

                    }
                });
    }
    public void updateProfile(final int callbackId,final String src){
        // src must be JSON matching Data.AuthProfileUpdateData, and it is parsed even when no user
        // is cached.
        Data.AuthProfileUpdateData data = new Gson().fromJson(src, Data.AuthProfileUpdateData.class);
        UserProfileChangeRequest.Builder profileUpdatesBuilder = new UserProfileChangeRequest.Builder();
        // Only fields that are non-null in the JSON are set, so an absent field is left unchanged.
        // For example, {"displayName":"Ann"} renames the user and keeps the existing photo.
        if(data.displayName!=null)
        {
            profileUpdatesBuilder.setDisplayName(data.displayName);
        }
        if(data.photoURL!=null)
        {
            profileUpdatesBuilder.setPhotoUri(Uri.parse(data.photoURL));
        }
        UserProfileChangeRequest profileUpdates = profileUpdatesBuilder.build();

        if(mCurrentUser!=null)
        {
            mCurrentUser.updateProfile(profileUpdates).addOnFailureListener(new OnFailureListener() {
                public void onFailure(@NonNull Exception e) {
                    Log.d("updateProfile::onFailure", e.toString());
                    CocosFunctions.Firebase.onProfileUpdateFail(callbackId,"error updating profile"+ e.toString());
                }
            }).addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    // On success, script receives the user's uid together with the original JSON
                    // string rather than the updated profile.
                    CocosFunctions.Firebase.onProfileUpdateSuccess(callbackId,mCurrentUser.getUid(),src);
                }
            });
        }
        else{
            CocosFunctions.Firebase.onProfileUpdateFail(callbackId,"user null");
        }
    }

}
