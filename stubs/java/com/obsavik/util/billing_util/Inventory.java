package com.obsavik.util.billing_util;

import java.util.List;

/**
 * Stand-in for the billing client's inventory (the store's billing service can't be had here): the
 * details of the products asked for that the store knows, and the purchases owned.
 */
public class Inventory {
    private final List<SkuDetails> m_cSkuDetails;
    private final List<Purchase> m_cPurchases;

    Inventory(List<SkuDetails> cSkuDetails, List<Purchase> cPurchases) {
        m_cSkuDetails = cSkuDetails;
        m_cPurchases = cPurchases;
    }

    public List<SkuDetails> getAllSkuDetails() {
        return m_cSkuDetails;
    }

    public List<Purchase> getAllPurchases() {
        return m_cPurchases;
    }
}
