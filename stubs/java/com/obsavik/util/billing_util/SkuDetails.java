package com.obsavik.util.billing_util;

/**
 * Stand-in for the billing client's product details (the store's billing service can't be had
 * here).
 */
public class SkuDetails {
    private final String m_szSku;
    private final String m_szPrice;

    SkuDetails(String szSku, String szPrice) {
        m_szSku = szSku;
        m_szPrice = szPrice;
    }

    public String getSku() {
        return m_szSku;
    }

    public String getPrice() {
        return m_szPrice;
    }
}
