package com.obsavik.util;

import com.obsavik.util.aws.AmazonManager;
import com.obsavik.util.billing_util.Purchase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the game's server functions whether purchases may go ahead and whether an order is genuine.
 * Callbacks come on the main thread, from AmazonManager.CallLambdaFunction.
 */
public class IAPChecker {
    private static final String GAME_ID = "hotelstory";

    public interface PingCallbackInterface {
        void OnPingCallback(boolean bResult);
    }

    public interface VerifyOrderCallbackInterface {
        void OnVerifyOrderCallback(int nResultCode, Purchase cPurchase);
    }

    /**
     * The ping succeeds whenever the server function answers.
     */
    public static void PingServer(final PingCallbackInterface cCallback) {
        AmazonManager.CallLambdaFunction("hl_gp_iap_ping", null, new AmazonManager.CallLambdaListener() {
            public void onCallLambdaComplete(boolean bSuccessful, String data) {
                cCallback.OnPingCallback(bSuccessful);
            }
        });
    }

    /**
     * Sends the receipt and its signature. Only a reply of {"result":0} confirms the order; any
     * other reply, or a failed call, gives a non-zero code.
     */
    public static void Verify(final Purchase cPurchase, final VerifyOrderCallbackInterface cCallback) {
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("receipt", cPurchase.getOriginalJson());
            jParam.put("signature", cPurchase.getSignature());
            jParam.put("gameid", GAME_ID);

            AmazonManager.CallLambdaFunction("hl_gp_iap_verify", jParam.toString(), new AmazonManager.CallLambdaListener() {
                public void onCallLambdaComplete(boolean bSuccessful, String data) {
                    int nResultCode = 1;
                    if (bSuccessful) {
                        try {
                            nResultCode = new JSONObject(data).optInt("result", 1);
                        } catch (JSONException e) {
                            HLLog.Error("verify reply:" + e.getMessage());
                        }
                    }
                    cCallback.OnVerifyOrderCallback(nResultCode, cPurchase);
                }
            });
        } catch (JSONException e) {
            HLLog.Error("verify param:" + e.getMessage());
            cCallback.OnVerifyOrderCallback(1, cPurchase);
        }
    }
}
