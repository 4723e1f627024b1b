/*
 * Imitates the in-app billing helper with no store behind it. Setup always succeeds. An inventory
 * lists prices from the products.txt resource and the purchases held in a static map. A purchase
 * is recorded only when the activity result carries purchase data for the requested product. Only
 * one operation may run at a time, and query and consume results are posted to the main looper.
 */
package com.obsavik.util.billing_util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the billing client (the store's billing service can't be had here). The store knows
 * the products in products.txt beside this class and answers unpaid: the purchase screen
 * (ACTION_PURCHASE) is opened for a result, and only a result of OK carrying the purchase's data
 * (EXTRA_PURCHASE_DATA, EXTRA_SIGNATURE), which only a test delivers, makes a purchase. A purchase
 * stays owned until it is consumed. One async operation runs at a time; results come on the main
 * thread.
 */
public class IabHelper {
    public static final String ACTION_PURCHASE = "com.obsavik.util.billing_util.PURCHASE";
    public static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String EXTRA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /** The store's record of owned purchases, by product id; it outlives each helper. */
    private static final Map<String, Purchase> s_cOwned = new LinkedHashMap<String, Purchase>();

    private final Handler m_cHandler = new Handler(Looper.getMainLooper());
    private String m_szAsyncOperation = null;
    private int m_nRequestCode;
    private String m_szPurchasingSku;
    private OnIabPurchaseFinishedListener m_cPurchaseListener;

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Both arguments are ignored, so no key is kept and purchase signatures are never verified,
     * unlike the library's helper, which checks each purchase against the key.
     */
    public IabHelper(Activity cActivity, String szBase64PublicKey) {}

    /**
     * The listener is called at once with success, without binding any billing service as the
     * library's helper does.
     */
    public void startSetup(OnIabSetupFinishedListener listener) {
        listener.onIabSetupFinished(new IabResult(0, "setup done"));
    }

    public void disposeWhenFinished() {}

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        queryInventoryAsync(false, null, listener);
    }

    public void queryInventoryAsync(boolean bQuerySkuDetails, List<String> cSkus,
            final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("query inventory");
        IabResult result = new IabResult(0, "inventory");
        List<SkuDetails> cDetails = new ArrayList<SkuDetails>();
        try {
            if (bQuerySkuDetails && cSkus != null) {
                Map<String, String> cPrices = loadProducts();
                for (String szSku : cSkus) {
                    if (cPrices.containsKey(szSku)) {
                        cDetails.add(new SkuDetails(szSku, cPrices.get(szSku)));
                    }
                }
            }
        } catch (IOException e) {
            result = new IabResult(6, "no product list: " + e.getMessage());
        }
        final IabResult resultF = result;
        final Inventory inv = new Inventory(cDetails, new ArrayList<Purchase>(s_cOwned.values()));
        finishAsync(new Runnable() {
            public void run() {
                listener.onQueryInventoryFinished(resultF, inv);
            }
        });
    }

    public void launchPurchaseFlow(Activity cActivity, String szSku, int nRequestCode,
            OnIabPurchaseFinishedListener listener) throws IabAsyncInProgressException {
        flagStartAsync("purchase");
        m_nRequestCode = nRequestCode;
        m_szPurchasingSku = szSku;
        m_cPurchaseListener = listener;
        // A plain intent is launched, whereas the library's helper asks the billing service for a
        // buy intent and starts it with startIntentSenderForResult.
        cActivity.startActivityForResult(new Intent(ACTION_PURCHASE).putExtra("sku", szSku), nRequestCode);
    }

    public boolean handleActivityResult(int nRequestCode, int nResultCode, Intent data) {
        if (m_cPurchaseListener == null || nRequestCode != m_nRequestCode) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = m_cPurchaseListener;
        m_cPurchaseListener = null;
        m_szAsyncOperation = null;

        String szData = data == null ? null : data.getStringExtra(EXTRA_PURCHASE_DATA);
        if (nResultCode == Activity.RESULT_OK && szData != null) {
            try {
                Purchase cPurchase = new Purchase(szData, data.getStringExtra(EXTRA_SIGNATURE));
                if (cPurchase.getSku().equals(m_szPurchasingSku)) {
                    s_cOwned.put(cPurchase.getSku(), cPurchase);
                    listener.onIabPurchaseFinished(new IabResult(0, "purchased"), cPurchase);
                    return true;
                }
            } catch (JSONException e) {
                // malformed purchase data: a failed purchase
            }
        }
        listener.onIabPurchaseFinished(new IabResult(nResultCode == Activity.RESULT_CANCELED ? 1 : 6,
                "no purchase, result " + nResultCode), null);
        return true;
    }

    public void consumeAsync(final Purchase cPurchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        final boolean bOwned = s_cOwned.remove(cPurchase.getSku()) != null;
        finishAsync(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.onConsumeFinished(cPurchase, new IabResult(bOwned ? 0 : 8, bOwned ? "consumed" : "not owned"));
                }
            }
        });
    }

    private void flagStartAsync(String szOperation) throws IabAsyncInProgressException {
        if (m_szAsyncOperation != null) {
            throw new IabAsyncInProgressException(szOperation + " refused: " + m_szAsyncOperation + " in progress");
        }
        m_szAsyncOperation = szOperation;
    }

    /** The operation ends before its listener runs, so the listener may start the next one. */
    private void finishAsync(final Runnable cListenerCall) {
        m_cHandler.post(new Runnable() {
            public void run() {
                m_szAsyncOperation = null;
                cListenerCall.run();
            }
        });
    }

    private static Map<String, String> loadProducts() throws IOException {
        Map<String, String> cPrices = new HashMap<String, String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                IabHelper.class.getResourceAsStream("products.txt"), "UTF-8"));
        try {
            for (String szLine; (szLine = reader.readLine()) != null; ) {
                String[] szParts = szLine.split("\t");
                if (!szLine.startsWith("#") && szParts.length == 2) {
                    cPrices.put(szParts[0], szParts[1]);
                }
            }
        } finally {
            reader.close();
        }
        return cPrices;
    }
}
