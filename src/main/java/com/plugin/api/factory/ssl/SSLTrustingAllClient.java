package com.plugin.api.factory.ssl;

import com.plugin.api.client.OkJsonClient;
import com.plugin.api.factory.OkHttpClientFactory;

import okhttp3.OkHttpClient;

/**
 * json request client that trusts all ssl certificates
 */
public class SSLTrustingAllClient extends OkJsonClient {

    public SSLTrustingAllClient() {
        super();
        OkHttpClient trustAllClient = OkHttpClientFactory.createTrustingAllClient();
        this.setClient(trustAllClient);
    }

}
