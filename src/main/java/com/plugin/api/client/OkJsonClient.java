/*
 * Builds and runs one HTTP request whose body, when present, is JSON text, and returns the
 * response body as a string. Each setter changes the shared Request.Builder and returns this, so
 * calls chain before execute, which builds the request and sends it synchronously. execute uses
 * the client passed to setClient or, if none was given, a default client from the factory.
 * handleRequest turns any non-200 status or I/O failure into a JsonHttpException carrying the
 * status code, or 0 when no response arrived.
 */
package com.plugin.api.client;

import com.plugin.api.exception.JsonHttpException;
import com.plugin.api.factory.OkHttpClientFactory;

import java.io.IOException;
import java.net.HttpURLConnection;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * OK http post json 处理工具类
 */
public class OkJsonClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private OkHttpClient providedOkHttpClient;
    /**
     * Collects the URL, headers and method: a later url, get, post, put or delete call replaces
     * the earlier value, while header adds another entry.
     */
    private Request.Builder builder;

    public OkJsonClient() {
        builder = new Request.Builder();
        providedOkHttpClient = null;
    }

    public OkJsonClient(String url) {
        builder = new Request.Builder();
        builder.url(url);
    }

    public OkJsonClient url(String url) {
        builder.url(url);
        return this;
    }

    public OkJsonClient header(String key, String value) {
        builder.addHeader(key, value);
        return this;
    }

    /**
     * get
     */
    public OkJsonClient get() {
        builder.get();
        return this;
    }

    /**
     * post
     */
    public OkJsonClient post(String json) {
        RequestBody body = RequestBody.create(JSON, json);
        builder.post(body);
        return this;
    }

    /**
     * put
     */
    public OkJsonClient put(String json) {
        RequestBody body = RequestBody.create(JSON, json);
        builder.put(body);
        return this;
    }

    /**
     * delete
     */
    public OkJsonClient delete() {
        builder.delete();
        return this;
    }

    public OkJsonClient setClient(OkHttpClient client) {
        this.providedOkHttpClient = client;
        return this;
    }

    /**
     * execute
     */
    public String execute() throws JsonHttpException {
        try {
            // Null means no client was supplied, so a default one is created for this call.
            OkHttpClient okHttpClient = providedOkHttpClient == null ? OkHttpClientFactory.createDefaultClient() : providedOkHttpClient;
            return handleRequest(okHttpClient, builder.build());
        } catch (JsonHttpException e) {
            // Rethrown unchanged so its status code is not buried inside a wrapper with code 0.
            throw e;
        } catch (Exception e) {
            throw new JsonHttpException(e);
        }
    }

    /**
     * 请求
     */
    private String handleRequest(OkHttpClient okHttpClient, Request request) throws JsonHttpException {
        try {
            Response response = okHttpClient.newCall(request).execute();
            // Only status 200 counts as success; any other code, including 201 or 204, raises an
            // exception whose message is the response body.
            if (response.code() == HttpURLConnection.HTTP_OK) {
                try {
                    return response.body().string();
                } catch (IOException e) {
                    throw new JsonHttpException(response.code(), e.getMessage());
                }
            } else {
                throw new JsonHttpException(response.code(), response.body().string());
            }
        } catch (IOException e) {
            throw new JsonHttpException(0, e.getMessage());
        }
    }

}
