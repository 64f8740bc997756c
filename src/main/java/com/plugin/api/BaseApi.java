/*
 * Abstract base that stores an endpoint URL for subclasses to read.
 */
package com.plugin.api;

/**
 * API 基类
 */
public abstract class BaseApi {
    private String url;

    public void endpoint(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
