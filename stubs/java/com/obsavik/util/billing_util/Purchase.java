package com.obsavik.util.billing_util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the billing client's purchase (the store's billing service can't be had here): the
 * purchase data, a JSON object with productId and orderId, and its signature.
 */
public class Purchase {
    private final String m_szOriginalJson;
    private final String m_szSignature;
    private final String m_szSku;
    private final String m_szOrderId;

    public Purchase(String szOriginalJson, String szSignature) throws JSONException {
        JSONObject jPurchase = new JSONObject(szOriginalJson);
        m_szOriginalJson = szOriginalJson;
        m_szSignature = szSignature;
        m_szSku = jPurchase.getString("productId");
        m_szOrderId = jPurchase.optString("orderId");
    }

    public String getSku() {
        return m_szSku;
    }

    public String getOrderId() {
        return m_szOrderId;
    }

    public String getOriginalJson() {
        return m_szOriginalJson;
    }

    public String getSignature() {
        return m_szSignature;
    }
}
