package com.obsavik.util.billing_util;

/**
 * Stand-in for the billing client's result (the store's billing service can't be had here).
 * Response 0 is success.
 */
public class IabResult {
    private final int m_nResponse;
    private final String m_szMessage;

    public IabResult(int nResponse, String szMessage) {
        m_nResponse = nResponse;
        m_szMessage = szMessage;
    }

    public boolean isSuccess() {
        return m_nResponse == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    public String getMessage() {
        return m_szMessage;
    }

    public String toString() {
        return "IabResult: " + m_szMessage + " (response " + m_nResponse + ")";
    }
}
