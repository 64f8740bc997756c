package com.plugin.api.factory;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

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

    /**
     * A client that accepts every certificate and every host name, so it offers no protection
     * against a man in the middle.
     */
    public static OkHttpClient createTrustingAllClient() {
        X509TrustManager trustManager = new X509TrustManager() {
            @Override
            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }

            @Override
            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        };

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());

            return BASE_CLIENT.newBuilder()
                    .sslSocketFactory(sslContext.getSocketFactory(), trustManager)
                    .hostnameVerifier(new HostnameVerifier() {
                        @Override
                        public boolean verify(String hostname, SSLSession session) {
                            return true;
                        }
                    })
                    .build();
        } catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }
}
