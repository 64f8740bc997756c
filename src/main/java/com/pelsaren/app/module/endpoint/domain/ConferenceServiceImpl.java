/*
 * Implements ConferenceService by putting each method's arguments into a JSON object. The JSON
 * goes out as an application/json body through the RetrofitConferenceService proxy created in
 * init. Five methods return the resulting Call unexecuted, so the caller runs it. The two log
 * methods instead execute the request on the calling thread, log any non-null reply body and
 * return null. A JSONException while building the body leaves the returned Call null.
 */
package com.pelsaren.app.module.endpoint.domain;

import android.util.Log;

import com.plugin.api.service.AbstractService;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ConferenceServiceImpl extends AbstractService
        implements ConferenceService {
    public static final String TAG = ConferenceServiceImpl.class.getSimpleName();
    /**
     * Sent as callAction, where 1 marks entering a conference and 2 leaving it; both go to the
     * same LogConferenceEvent endpoint.
     */
    public static final int CALL_ACTION_ENTER = 1;
    public static final int CALL_ACTION_LEAVE = 2;

    /**
     * Set in init. Until then it is null, and any request method would throw NullPointerException
     * when it calls through it.
     */
    RetrofitConferenceService retrofitService;

    public ConferenceServiceImpl() {
    }

    @Override
    public void init() {
        retrofitService = createRetrofitService(RetrofitConferenceService.class);
    }

    /**
     * Posts orderId, token, sUser and key to ajaxCheckTel. Nothing goes over the network until the
     * caller runs execute or enqueue on the returned Call. If building the JSON throws, the result
     * is null, so callers need a null check.
     */
    public Call<String> checkUserTel(String orderId, String token, String key, String sUser) {
        Call<String> response = null;
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("orderId", orderId);
            jParam.put("token", token);
            jParam.put("sUser", sUser);
            jParam.put("key", key);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);
            response = retrofitService.checkUserTel(body);
        } catch (JSONException e) {
            // TODO: handle exception
        }
        return response;
    }

    @Override
    public Call<String> getCurrentUser(String orderId, String token, String key, String sUser) {
        Call<String> response = null;
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("orderId", orderId);
            jParam.put("token", token);
            jParam.put("sUser", sUser);
            jParam.put("key", key);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);
            response = retrofitService.getCurrentUser(body);
        } catch (JSONException e) {
            // TODO: handle exception
        }
        return response;
    }

    @Override
    public Call<String> logConferenceEnter(String orderId, String token, int pairId, String time, String sUser, String roomId, String appName, String appVersion) {
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("orderId", orderId);
            jParam.put("token", token);
            jParam.put("callAction", CALL_ACTION_ENTER);
            jParam.put("pairId", pairId);
            jParam.put("time", time);
            jParam.put("applicationName", appName);
            jParam.put("applicationVersion", appVersion);
            jParam.put("sUser", sUser);
            jParam.put("roomId", roomId);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);
            Call<String> response = retrofitService.LogConferenceEvent(body);
            // execute() runs the request synchronously, blocking this thread until the server
            // answers or an IOException is raised.
            Response<String> ret = response.execute();
            // In Retrofit, body() is null for a non-successful HTTP status, so only successful
            // replies reach the info log.
            String resp = ret.body();
            if (resp != null) {
                Log.i(TAG, resp);
            }
            return null;
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, e.getMessage());
        }
        return null;
    }

    @Override
    public Call<String> logConferenceLeave(String orderId, String token, int pairId, String time, String sUser, String roomId, String appName, String appVersion) {
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("orderId", orderId);
            jParam.put("token", token);
            jParam.put("callAction", CALL_ACTION_LEAVE);
            jParam.put("pairId", pairId);
            jParam.put("time", time);
            jParam.put("applicationName", appName);
            jParam.put("applicationVersion", appVersion);
            jParam.put("sUser", sUser);
            jParam.put("roomId", roomId);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);

            Call<String> response = retrofitService.LogConferenceEvent(body);
            Response<String> ret = response.execute();
            String resp = ret.body();
            if (resp != null) {
                Log.i(TAG, resp);
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        } catch (IOException e) {
            Log.e(TAG, "IOException");
        }
        return null;
    }

    @Override
    public Call<String> getCurrentEngagementEndTime(String orderId, String token) {
        Call<String> response = null;
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("orderId", orderId);
            jParam.put("token", token);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);
            response = retrofitService.getCurrentEngagementEndTime(body);
        } catch (JSONException e) {
            // TODO: handle exception
        }
        return response;
    }

    /**
     * Sends the customer phone number under the sUser key, the key the other methods use for their
     * sUser argument, together with loginId. No orderId or token is included.
     */
    public Call<String> ajaxCheckKeyAndTel(String customerTel, String loginId) {
        Call<String> response = null;
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("sUser", customerTel);
            jParam.put("loginId", loginId);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);
            response = retrofitService.ajaxCheckKeyAndTel(body);
        } catch (JSONException e) {
        }
        return response;
    }

    @Override
    public Call<String> ajaxRecordVideo(String orderId, String token, String roomId, String actionType, String prefix) {
        Call<String> response = null;
        try {
            JSONObject jParam = new JSONObject();
            jParam.put("orderId", orderId);
            jParam.put("token", token);
            jParam.put("roomID", roomId);
            jParam.put("actionType", actionType);
            jParam.put("prefix",prefix);

            String message = jParam.toString();
            MediaType type = MediaType.parse("application/json");
            RequestBody body = RequestBody.create(type, message);
            response = retrofitService.ajaxRecordVedio(body);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
