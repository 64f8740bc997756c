/*
 * Request client that adds the session's access token as an Authorization header, reading the
 * token once at construction.
 */
package com.plugin.api.client;

import com.plugin.api.runtime.LoginSession;

public class TokenOkJsonClient extends OkJsonClient {
    public static final String TAG = "Authorization";

    public TokenOkJsonClient() {
        super();
        header(TAG, LoginSession.me().getAccessToken());
    }
}
