package com.facebook;

/**
 * Stand-in for the Facebook SDK's access token (a sign-in service, not to be had here): the token
 * that the stand-in LoginManager made current after a successful sign-in.
 */
public class AccessToken {
    private static AccessToken s_cCurrent = null;
    private final String m_szToken;

    public AccessToken(String szToken) {
        m_szToken = szToken;
    }

    public String getToken() {
        return m_szToken;
    }

    public static AccessToken getCurrentAccessToken() {
        return s_cCurrent;
    }

    public static void setCurrentAccessToken(AccessToken cToken) {
        s_cCurrent = cToken;
    }
}
