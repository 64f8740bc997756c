package com.plugin.api.factory;

import okhttp3.OkHttpClient;

/**
 * OkHttpClient 工厂
 */
public class OkHttpClientFactory {

    /**
     * Every client is built from this one, so they share its connection pool and threads even
     * when a new client is created per request.
     */
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private OkHttpClientFactory() {
    }

    /**
     * A client with OkHttp's default settings.
     */
    public static OkHttpClient createDefaultClient() {
        return BASE_CLIENT.newBuilder().build();
    }
}
