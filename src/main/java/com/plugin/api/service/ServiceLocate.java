/*
 * Singleton registry that maps names to service classes and creates a new instance on every
 * lookup. endpoint must be called first to build the shared Retrofit with a string converter. The
 * register methods key each class by an interface or superclass name. getService instantiates the
 * registered class, passes it the Retrofit and runs init before returning it.
 */
package com.plugin.api.service;

import com.plugin.api.factory.StringConverterFactory;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Retrofit;

/**
 * 服务定位工具类（单例）
 */
public class ServiceLocate {
    private static ServiceLocate me = new ServiceLocate();
    private Retrofit mRetrofit;
    private boolean ssl = false;

    /**
     * Keeps insertion order; registering a name that already exists replaces the earlier class.
     */
    private Map<String, Class<? extends AbstractService>> services = new LinkedHashMap<String, Class<? extends AbstractService>>();

    private ServiceLocate() {
        // 默认禁止多个 locate 的实例化，便于使用单例模式
    }

    public static ServiceLocate me() {
        return me;
    }

    /**
     * 标记使用 ssl
     */
    public ServiceLocate ssl() {
        this.ssl = true;
        return this;
    }

    /**
     * 设置地址，必须设置默认的地址
     */
    public ServiceLocate endpoint(String endpoint) {
        // Only the first endpoint call takes effect; later calls keep the Retrofit that was
        // already built.
        if (mRetrofit == null) {
            mRetrofit =
                    new Retrofit.Builder().baseUrl(endpoint)
                            .addConverterFactory(StringConverterFactory.INSTANCE).build();
        }
        return this;
    }

    /**
     * 注册自定义 service（唯一）
     */
    public ServiceLocate register(String name, Class<? extends AbstractService> clazz) {
        services.put(name, clazz);
        return this;
    }

    /**
     * 注册自定义 service （唯一）
     */
    public ServiceLocate register(Class<? extends AbstractService> clazz) {
        Class<?>[] interfaces = clazz.getInterfaces();
        // Counts only interfaces declared directly on the class, so an interface inherited from a
        // superclass does not count.
        if (interfaces.length != 1) {
            throw new RuntimeException("The class must have one interface.");
        }
        String interfaceName = interfaces[0].getName();
        register(interfaceName, clazz);
        return this;
    }

    /**
     * 注册自定义 service <T> only as super class
     */
    public <T> void register(Class<T> superClazz, Class<? extends AbstractService> clazz) {
        register(superClazz.getName(), clazz);
    }

    public <T> T getService(Class<T> clazz) {
        return (T) getService(clazz.getName());
    }

    public Object getService(String name) {
        if (mRetrofit != null) {
            Class<? extends AbstractService> serviceClazz = services.get(name);
            if (serviceClazz == null) {
                // A name that was never registered returns null instead of throwing.
                return null;
            }
            AbstractService serviceInstance;
            try {
                // Needs an accessible no-argument constructor, and each call returns a fresh
                // instance rather than a cached one.
                serviceInstance = serviceClazz.newInstance();
                serviceInstance.setRetrofit(mRetrofit);
                serviceInstance.init();
                return serviceInstance;
            } catch (InstantiationException e) {
                throw new RuntimeException(e);
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        } else {
            throw new IllegalStateException("Endpoint is set provided.");
        }
    }
}
