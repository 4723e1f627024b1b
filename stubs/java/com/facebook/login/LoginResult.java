package com.facebook.login;

import com.facebook.AccessToken;

/**
 * Stand-in for the Facebook SDK's sign-in result (a sign-in service, not to be had here).
 */
public class LoginResult {
    private final AccessToken m_cToken;

    public LoginResult(AccessToken cToken) {
        m_cToken = cToken;
    }

    public AccessToken getAccessToken() {
        return m_cToken;
    }
}
