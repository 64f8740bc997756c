/*
 * Declares the conference backend operations: checking a phone number or key, logging conference
 * enter and leave events, fetching the current user and the engagement end time, and sending a
 * recording action. Each operation returns a Retrofit Call whose reply is a String.
 */
package com.pelsaren.app.module.endpoint.domain;

import retrofit2.Call;

public interface ConferenceService {
    Call<String> checkUserTel(String orderId, String token, String key, String sUser);

    Call<String> logConferenceEnter(String orderId, String token, int pairId, String time, String sUser, String roomId, String appName, String appVersion);

    Call<String> logConferenceLeave(String orderId, String token, int pairId, String time, String sUser, String roomId, String appName, String appVersion);

    Call<String> getCurrentUser(String orderId, String token, String key, String sUser);

    Call<String> getCurrentEngagementEndTime(String orderId, String token);

    Call<String> ajaxCheckKeyAndTel(String customerTel, String loginId);

    Call<String> ajaxRecordVideo(String orderId, String token, String roomId, String actionType, String prefix);
}
