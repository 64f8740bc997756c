/*
 * Base for located services: ServiceLocate supplies the Retrofit before init, and
 * createRetrofitService needs that Retrofit to be set.
 */
package com.plugin.api.service;

import retrofit2.Retrofit;

/**
 * 提供 service interface 基类
 */
public abstract class AbstractService {

    Retrofit mRetrofit;

    public void setRetrofit(Retrofit retrofit) {
        this.mRetrofit = retrofit;
    }

    public <T> T createRetrofitService(Class<T> clazz) {
        return mRetrofit.create(clazz);
    }

    public abstract void init();
}
