/*
 * Checked exception for failed JSON requests that carries an HTTP status code when one exists;
 * constructors without a code set it to 0.
 */
package com.plugin.api.exception;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Post json api 异常
 */
public class JsonHttpException extends Exception {
    private static final String MESSAGE_TAG = "message";
    private static final String STATUS_CODE_TAG = "status_code";

    /**
     * Holds 0 when no HTTP response was received, as for the I/O failures raised by OkJsonClient.
     */
    private int statusCode;

    public JsonHttpException() {
        super();
    }

    public JsonHttpException(int statusCode, String detailsMessage) {
        super(detailsMessage);
        this.statusCode = statusCode;
    }

    public JsonHttpException(String detailsMessage) {
        super(detailsMessage);
        this.statusCode = 0;
    }

    public JsonHttpException(Throwable throwable) {
        super(throwable);
        this.statusCode = 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        // Renders as a JSON object: status 404 with message x gives an object with status_code 404
        // and message x. The finally block returns whatever was added, even if a put fails.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(STATUS_CODE_TAG, statusCode);
            jsonObject.put(MESSAGE_TAG, getMessage());
        } catch (JSONException e) {
        } finally {
            return jsonObject.toString();
        }
    }
}
