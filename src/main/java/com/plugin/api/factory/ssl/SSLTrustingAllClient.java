package com.plugin.api.factory.ssl;

import com.plugin.api.client.OkJsonClient;
import com.plugin.api.factory.OkHttpClientFactory;

/**
 * json request client for ssl requests; certificates and host names are checked as OkHttp's
 * default client checks them
 */
public class SSLTrustingAllClient extends OkJsonClient {

    public SSLTrustingAllClient() {
        super();
        this.setClient(OkHttpClientFactory.createDefaultClient());
    }

}
