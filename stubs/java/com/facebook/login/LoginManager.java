package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's sign-in (a sign-in service, not to be had here). Sign-in opens
 * the sign-in screen (ACTION_SIGN_IN) for a result with REQUEST_CODE; whoever plays that screen
 * delivers the result through the activity's onActivityResult. OK with an EXTRA_TOKEN makes that
 * token current and succeeds, cancelled cancels, anything else is an error.
 */
public class LoginManager {
    public static final String ACTION_SIGN_IN = "com.facebook.login.SIGN_IN";
    public static final String EXTRA_TOKEN = "access_token";
    public static final int REQUEST_CODE = 0xFB01;

    private static final LoginManager s_cInstance = new LoginManager();

    public static LoginManager getInstance() {
        return s_cInstance;
    }

    public void registerCallback(CallbackManager cCallbackManager, final FacebookCallback<LoginResult> callback) {
        cCallbackManager.registerCallback(REQUEST_CODE, new CallbackManager.Callback() {
            public void onActivityResult(int resultCode, Intent data) {
                String szToken = data == null ? null : data.getStringExtra(EXTRA_TOKEN);
                if (resultCode == Activity.RESULT_OK && szToken != null) {
                    AccessToken.setCurrentAccessToken(new AccessToken(szToken));
                    callback.onSuccess(new LoginResult());
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onError(new FacebookException("sign-in failed with result " + resultCode));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        intent.putStringArrayListExtra("permissions", new ArrayList<String>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
