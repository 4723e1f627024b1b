/*
 * Receives view intents carrying a link, extracts a host, an action and an otp query parameter,
 * and forwards them as extras to MainActivity before finishing itself. The clear-top and
 * single-top flags make a running MainActivity receive them in onNewIntent instead of creating a
 * new instance.
 */
package com.obsavik.hotelstory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.obsavik.util.HLLog;

public class RedirectActivity extends  Activity {

    /**
     * These extra keys are read back by MainActivity.onNewIntent.
     */
    public static final String KEY_HOST = "redirect_host";
    public static final String KEY_ACTION = "redirect_action";
    public static final String KEY_QUERY = "redirect_query";

    String mHost = null;
    String mAction = null;
    String mQuery = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        HLLog.Log("RedirectActivity.onCreate");
        super.onCreate(savedInstanceState);
        parseUrlSchemeIfExists();

        try {
            Class clazz = Class.forName("com.obsavik.hotelstory.MainActivity");
            Intent intent = new Intent(this, clazz);

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // The activity starts only if the intent resolves, but this activity finishes either
            // way.
            if (intent.resolveActivity(getPackageManager()) != null) {

                intent.putExtra(KEY_HOST, mHost);
                intent.putExtra(KEY_ACTION, mAction);
                intent.putExtra(KEY_QUERY, mQuery);

                startActivity(intent);
            }
        } catch (ClassNotFoundException e) {
            HLLog.Error("MainActivity class not found");
        }

        finish();
    }


    public void parseUrlSchemeIfExists() {

        try {
            // Resetting to empty strings means a non-view intent still sends non-null values, and
            // MainActivity then passes them on to the renderer.
            mHost = "";
            mAction = "";
            mQuery = "";

            Intent intent = getIntent();

            if (Intent.ACTION_VIEW.equals(intent.getAction())) {

                Uri uri = intent.getData();
                // For host "action", the action is the last path segment, so the path "/open/shop"
                // gives "shop". An otp value of 123 becomes the query "otp=123".
                if(uri.getHost().compareTo("action")==0) {
                    mHost = uri.getHost();
                    String[] result = uri.getPath().split("/");

                    if (result != null)
                        mAction = result[result.length-1];
                    else
                        mAction = null;

                    mQuery = uri.getQueryParameter("otp");

                    if (mQuery != null)
                        mQuery = "otp=" + mQuery;
                }
                else {
                    // For any other host, the stored host is the last path segment and the action
                    // comes from the "action" query parameter. Missing parameters become empty
                    // strings.
                    String[] result = uri.getPath().split("/");
                    String q = uri.getQueryParameter("otp");

                    String a = uri.getQueryParameter("action");
                    q = q == null ? "" : "otp=" + q;
                    a = a == null ? "" : a;

                    mHost = result[result.length-1];
                    mAction = a;
                    mQuery = q;
                }
            }
            else
            {
                HLLog.Error("no URL scheme:" + intent.getAction());
            }
        } catch (Exception e) {

            // Any failure is only logged, and the fields keep whatever values were set before it.
            HLLog.Error("parseUrlSchemeIfExists err:" + e.getLocalizedMessage());
        }
    }



    static {
        System.loadLibrary("native-lib");
    }
}
