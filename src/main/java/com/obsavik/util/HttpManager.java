/*
 * Sends JSON POST requests through one Volley queue and reports each outcome to native code
 * through NativeMain.SimpleHttpPostCallback, tagged with the caller's node ID. OnCreate must run
 * first; until it does, every post fails at once.
 */
package com.obsavik.util;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class HttpManager {

  private static RequestQueue m_cRequestQueue = null;

  public static void OnCreate(Activity activity) {
    m_cRequestQueue = Volley.newRequestQueue(activity.getApplicationContext());
  }

  public static void doSimpleHttpPost(String strURL, final String strParams, final long ulNodeID, final String strApiKey){
    HLLog.Log("[doSimpleHttpPost] url:"+strURL+" params:"+strParams);

    if(m_cRequestQueue == null) {
      // Reported synchronously, before any request is built.
      NativeMain.SimpleHttpPostCallback(false, null, ulNodeID);
      return;
    }

    final StringRequest sr = new StringRequest(Request.Method.POST, strURL, new Response.Listener<String>() {
          @Override
          public void onResponse(String response) {
            HLLog.Log("[doSimpleHttpPost] response:"+response);
            // Volley delivers listener callbacks on the main thread, so native code is called from
            // there.
            NativeMain.SimpleHttpPostCallback(true, response, ulNodeID);
          }
        }, new Response.ErrorListener() {
          @Override
          public void onErrorResponse(VolleyError error) {
            if(error != null)
              HLLog.Error(error.getLocalizedMessage());
            NativeMain.SimpleHttpPostCallback(false, null, ulNodeID);
          }
        }) {
          @Override
          public byte[] getBody() {
            if(strParams == null) {
              return null;
            } else {
              // Encoded with the platform default charset; a null body sends no payload.
              return strParams.getBytes();
            }
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            // Headers are rebuilt for each request: the JSON content type always, and the API key
            // only when it is non-null.
            params.put("Content-Type", "application/json");
            if(strApiKey != null)
              params.put("x-api-key",strApiKey);
            return params;
          }
        };

    m_cRequestQueue.add(sr);
  }

}
