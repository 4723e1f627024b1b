/*
 * Bridges login through the Facebook SDK to native code. Initialise creates one shared
 * CallbackManager and registers a login callback that turns each outcome into an integer code. The
 * hosting activity must forward its results through onActivityResult so the SDK can reach that
 * callback. login starts the read-permission flow on the UI thread, and every outcome ends in
 * performLoginCallback, which hands the code to native code on the UI thread.
 */
package com.obsavik.util;

import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.obsavik.hotelstory.MainActivity;

import java.util.Arrays;

public class FacebookManager {
    /**
     * Null until Initialise runs; onActivityResult drops results while it is null.
     */
    private static CallbackManager   s_cCallbackManager = null;

    public static void Initialise() {
        s_cCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(
                s_cCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Native code receives 0 here, 1 on cancel and 2 on error.
                        performLoginCallback(0);
                    }

                    @Override
                    public void onCancel() {
                        performLoginCallback(1);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        HLLog.Error(error.getLocalizedMessage());
                        performLoginCallback(2);
                    }
                });

    }

    public static String GetAccessToken() {
        AccessToken token = AccessToken.getCurrentAccessToken();
        // Null when there is no current access token, otherwise the token string.
        return token == null ? null : token.getToken();
    }

    public static void login() {
        final MainActivity mainAct = MainActivity.GetStaticActivity();
        mainAct.runOnUiThread(new Runnable() {
            // Runs on the UI thread, using the main activity and only the public_profile read
            // permission.
            public void run() {
                LoginManager.getInstance().logInWithReadPermissions(mainAct, Arrays.asList("public_profile"));
            }
        });
    }

    public static void logout() {
        LoginManager.getInstance().logOut();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (s_cCallbackManager != null) {
            s_cCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void performLoginCallback(final int nErrorCode) {
        MainActivity.GetStaticActivity().runOnUiThread(new Runnable() {
            public void run() {
                performLoginCallbackNative(nErrorCode);
            }
        });
    }
    
    public static native void performLoginCallbackNative(final int nErrorCode);
}
