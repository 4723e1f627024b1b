package com.facebook.login;

/**
 * Stand-in for the Facebook SDK's sign-in result (a sign-in service, not to be had here). The
 * project reads nothing from it; the token goes to AccessToken's current token.
 */
public class LoginResult {
}
