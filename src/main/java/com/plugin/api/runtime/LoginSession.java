/*
 * Process-wide holder of the current access token, shared through the single instance returned by
 * me(). The token is null until setAccessToken is called.
 */
package com.plugin.api.runtime;

public class LoginSession {

    private String accessToken;

    private static LoginSession inst = new LoginSession();

    public static LoginSession me() {
        return inst;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
