package com.pelsaren.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.pelsaren.app.stub.BackendStandIn;
import com.plugin.api.service.ServiceLocate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Does the Android system's part for the app: one backend stand-in for the process, the link
 * opened as a user opens it, the activities and services the app starts built and run, the main
 * looper run along with the real threads (OkHttp, Timer).
 */
public class AppHost {
    public static final String LINK = "pelsaren://conference?orderId=1001&token=tok-p-1001"
            + "&key=room-1001&customerTel=13800000001&conference_guest=张丽";

    private static BackendStandIn sBackend;
    private static boolean sEndpointSet;
    private static final List<ActivityController<?>> sActivities = new ArrayList<>();

    public static synchronized BackendStandIn backend() {
        if (sBackend == null) {
            try {
                sBackend = BackendStandIn.start(new File("stubs/orders.json"));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            System.setProperty("pelsaren.endpoint", sBackend.endpoint());
        }
        return sBackend;
    }

    /**
     * Opens the link in SchemeActivity, waits for its check, and starts what it started.
     * Returns the started activity, or null when it started none.
     */
    public static Activity open(String link) {
        if (!sEndpointSet) {
            // ServiceLocate keeps the first endpoint of the process, which an application made
            // before the backend started (in an earlier test) has set
            ReflectionHelpers.setField(ServiceLocate.me(), "mRetrofit", null);
            ServiceLocate.me().endpoint(backend().endpoint());
            sEndpointSet = true;
        }
        Activity scheme = start(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(RuntimeEnvironment.getApplication(), SchemeActivity.class));
        until(scheme::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : start(next);
    }

    /**
     * Builds the activity the intent names up to resumed, then idles.
     */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        ActivityController<?> controller = Robolectric.buildActivity(
                (Class<? extends Activity>) load(intent), intent);
        sActivities.add(controller);
        controller.setup();
        idle();
        return controller.get();
    }

    /**
     * The activity built last; after a recreate, its new instance.
     */
    public static Activity front() {
        return sActivities.get(sActivities.size() - 1).get();
    }

    /**
     * Runs the main looper's due tasks until none is left; a service the app started runs to its
     * end before the next task, as the system starts it at once.
     */
    public static void idle() {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        while (runServices() || !main.isIdle()) {
            if (!main.isIdle()) {
                main.runOneTask();
            }
        }
    }

    /**
     * Idles until the condition holds; fails after 10 s.
     */
    public static void until(final BooleanSupplier condition) {
        await(() -> {
            idle();
            return condition.getAsBoolean();
        });
    }

    // Waits for real threads alone, the main looper stays as it is
    private static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            sleep(10);
        }
    }

    /**
     * Destroys the activities built so far, as the system does at the end of a run.
     */
    public static void closeAll() {
        for (ActivityController<?> controller : sActivities) {
            controller.close();
        }
        sActivities.clear();
        idle();
    }

    @SuppressWarnings("unchecked")
    private static boolean runServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Called directly: ServiceController would idle the main looper on the way
            final Service service = Robolectric.buildService((Class<? extends Service>) load(intent), intent).get();
            service.onCreate();
            service.onStartCommand(intent, 0, 1);
            await(() -> shadowOf(service).isStoppedBySelf());
            service.onDestroy();
            ran = true;
        }
        return ran;
    }

    public static Class<?> load(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
