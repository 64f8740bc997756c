package com.pelsaren.app;

import android.content.pm.PackageManager;
import android.util.Log;

import com.mibevo.MibevoAndroidJniApplication;
import com.pelsaren.app.module.endpoint.Endpoint;
import com.pelsaren.app.module.endpoint.domain.ConferenceServiceImpl;
import com.pelsaren.app.session.ConferenceInfo;
import com.plugin.api.service.ServiceLocate;

/**
 * Registers the backend service and fills the app values of ConferenceInfo. The system property
 * pelsaren.endpoint points the backend calls at another host.
 */
public class ConferenceApplication extends MibevoAndroidJniApplication {

    @Override
    public void onCreate() {
        super.onCreate();

        ServiceLocate.me()
                .endpoint(System.getProperty("pelsaren.endpoint", Endpoint.ENDPOINT))
                .register(ConferenceServiceImpl.class);

        ConferenceInfo info = ConferenceInfo.me();
        info.setAppName(getString(R.string.app_name));
        try {
            info.setAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
