/*
 * Retrofit endpoint declarations for the conference backend. Each method POSTs a prebuilt
 * RequestBody to a path relative to the base URL and returns the reply as a String Call. The enter
 * and leave events share ajax_conference_call.
 */
package com.pelsaren.app.module.endpoint.domain;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RetrofitConferenceService {
    @POST("ajaxCheckTel")
    Call<String> checkUserTel(@Body RequestBody body);

    @POST("ajax_conference_call")
    Call<String> LogConferenceEvent(@Body RequestBody body);

    @POST("ajaxCurrentUser")
    Call<String> getCurrentUser(@Body RequestBody body);

    @POST("ajaxCalculateAlarmTime")
    Call<String> getCurrentEngagementEndTime(@Body RequestBody body);

    @POST("ajaxCheckKeyAndTel")
    Call<String> ajaxCheckKeyAndTel(@Body RequestBody body);

    @POST("ajaxRecordVedio")
    Call<String> ajaxRecordVedio(@Body RequestBody body);
}
