/*
 * Copies the link's query values into the shared ConferenceInfo, then asks ConferenceService for
 * the current user with the order id, token, room key and phone number. This activity is the
 * Retrofit callback. A reply with resultCode 1 and a data object is stored and opens
 * ConferenceActivity, while every other outcome shows a toast. Either way the activity finishes.
 */
package com.pelsaren.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.pelsaren.app.module.endpoint.domain.ConferenceService;
import com.pelsaren.app.session.ConferenceInfo;
import com.plugin.api.service.ServiceLocate;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Opened by a link such as pelsaren://conference?key=K&orderId=O&token=T&customerTel=C&url=U&conference_guest=G.
 * Stores the order values, checks the user with the backend, then opens the call screen.
 */
public class SchemeActivity extends Activity implements retrofit2.Callback<String> {

    /**
     * Kept in a field because it is not stored in ConferenceInfo but is passed to the call screen
     * once the reply arrives.
     */
    private String mGuestName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Uri uri = getIntent().getData();
        // Started without a link there is nothing to read, so the activity closes at once.
        if (uri == null) {
            finish();
            return;
        }

        ConferenceInfo info = ConferenceInfo.me();
        info.setRoomKey(uri.getQueryParameter(ConferenceInfo.SCHEME_KEY));
        info.setOrderId(uri.getQueryParameter(ConferenceInfo.SCHEME_ORDER_ID));
        info.setToken(uri.getQueryParameter(ConferenceInfo.SCHEME_TOKEN));
        String tel = uri.getQueryParameter(ConferenceInfo.SCHEME_TEL);
        info.setCustomerTel(tel);
        info.setRegisteredUser(tel);
        String url = uri.getQueryParameter(ConferenceInfo.SCHEME_URL);
        // Without a url parameter the domain already held in ConferenceInfo stays.
        if (url != null) {
            info.setDomain(url);
        }
        mGuestName = uri.getQueryParameter(ConferenceInfo.CONFERENCE_GUEST_TAG);

        ConferenceService service = ServiceLocate.me().getService(ConferenceService.class);
        service.getCurrentUser(info.getOrderId(), info.getToken(), info.getRoomKey(), tel).enqueue(this);
    }

    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        // The default text is the HTTP status, e.g. "500" when the body is null.
        String message = "" + response.code();
        try {
            if (response.body() != null) {
                JSONObject jsonObject = new JSONObject(response.body());
                JSONObject dataObject = jsonObject.optJSONObject("data");
                // A body such as {"resultCode":1,"data":{...}} passes. A resultCode of 0 or a
                // missing data object falls through to the error toast.
                if (jsonObject.optInt("resultCode") == 1 && dataObject != null) {
                    ConferenceInfo.me().setCurrentUserObject(dataObject);

                    Intent intent = new Intent(this, ConferenceActivity.class);
                    intent.putExtra(ConferenceInfo.CONFERENCE_KEY_TAG, ConferenceInfo.me().getRoomKey());
                    intent.putExtra(ConferenceInfo.CONFERENCE_GUEST_TAG, mGuestName);
                    startActivity(intent);
                    finish();
                    return;
                }
                // The server's message replaces the status code when present.
                message = jsonObject.optString("message", message);
            }
        } catch (JSONException e) {
            message = e.getMessage();
        }
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        finish();
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
        finish();
    }
}
