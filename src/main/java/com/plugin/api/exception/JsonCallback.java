/*
 * Callback that receives either a status code with a typed result, or an error.
 */
package com.plugin.api.exception;

public interface JsonCallback<T> {

    void success(int statusCode, T t);

    void failure(Throwable t);

}
