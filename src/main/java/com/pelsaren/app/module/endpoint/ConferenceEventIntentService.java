/*
 * Queues conference enter, leave and quit requests onto the IntentService worker thread, which
 * handles them one at a time. Static starters pack order, token, user, room and app details, plus
 * a timestamp and a pair id, into an Intent. onHandleIntent unpacks them, and handleAction passes
 * them to ConferenceService to log the enter or leave event; quit uninitializes the application
 * instead. The pair id is shared through SessionConferenceData: entering creates a new one and
 * leaving reuses it, so a leave should follow its enter.
 */
package com.pelsaren.app.module.endpoint;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.plugin.api.service.ServiceLocate;
import com.pelsaren.app.module.endpoint.domain.ConferenceService;
import com.pelsaren.app.module.endpoint.domain.ConferenceServiceImpl;
import com.mibevo.MibevoAndroidJniApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

/**
 * An {@link IntentService} subclass for handling asynchronous task requests in
 * a service on a separate handler thread.
 * <p/>
 * Logs conference enter and leave events, and uninitializes the application on quit.
 */
public class ConferenceEventIntentService extends IntentService {
    private static final String ACTION_ENTER= "com.pelsaren.app.module.endpoint.action.ENTER";
    private static final String ACTION_LEAVE= "com.pelsaren.app.module.endpoint.action.LEAVE";
    private static final String ACTION_QUIT = "com.pelsaren.app.module.endpoint.action.QUIT";

    private static final String EXTRA_ORDER_ID    = "order_id";
    private static final String EXTRA_TOKEN       = "token";
    /**
     * Written by both starters, but onHandleIntent works out the call action from the intent
     * action rather than reading this extra.
     */
    private static final String EXTRA_CALL_ACTION = "call_action";
    private static final String EXTRA_PAIR_ID     = "pair_id";
    private static final String EXTRA_TIMESTAMP   = "timestamp";
    private static final String EXTRA_REGISTERED_USER = "registered_user";
    private static final String EXTRA_ROOM_ID         = "room_id";
    private static final String EXTRA_APP_NAME        = "app_name";
    private static final String EXTRA_APP_VERSION     = "app_version";

    /**
     * Starts this service to log entering a conference with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionEnter(final Context context,
                                        final String order_id,
                                        final String token,
                                        final String username,
                                        final String room_id,
                                        final String app_name,
                                        final String app_version) {
        Intent intent = new Intent(context, ConferenceEventIntentService.class);
        intent.setAction(ACTION_ENTER);
        intent.putExtra(EXTRA_CALL_ACTION, ConferenceServiceImpl.CALL_ACTION_ENTER);
        intent.putExtra(EXTRA_ORDER_ID, order_id);
        intent.putExtra(EXTRA_TOKEN, token);

        intent.putExtra(EXTRA_REGISTERED_USER, username);
        intent.putExtra(EXTRA_ROOM_ID, room_id);
        intent.putExtra(EXTRA_APP_NAME, app_name);
        intent.putExtra(EXTRA_APP_VERSION, app_version);

        Date d = new Date();
        // The timestamp is taken when the request is queued, not when it is handled, in 24-hour
        // form using the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(d);
        // Each enter replaces the stored pair id, so the next leave is logged with this same
        // value.
        int pairId = SessionConferenceData.me().nextPairId();
        intent.putExtra(EXTRA_TIMESTAMP, time);
        intent.putExtra(EXTRA_PAIR_ID, pairId);
        context.startService(intent);
    }


    /**
     * Starts this service to log leaving a conference with the given parameters. If
     * the service is already performing a task this action will be queued.
     *
     * @see IntentService
     */
    public static void startActionLeave(final Context context,
                                        final String order_id,
                                        final String token,
                                        final String username,
                                        final String room_id,
                                        final String app_name,
                                        final String app_version) {
        Intent intent = new Intent(context, ConferenceEventIntentService.class);
        intent.setAction(ACTION_LEAVE);
        intent.putExtra(EXTRA_CALL_ACTION, ConferenceServiceImpl.CALL_ACTION_LEAVE);
        intent.putExtra(EXTRA_ORDER_ID, order_id);
        intent.putExtra(EXTRA_TOKEN, token);
        intent.putExtra(EXTRA_REGISTERED_USER, username);
        intent.putExtra(EXTRA_ROOM_ID, room_id);
        intent.putExtra(EXTRA_APP_NAME, app_name);
        intent.putExtra(EXTRA_APP_VERSION, app_version);

        Date d = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(d);
        intent.putExtra(EXTRA_TIMESTAMP, time);
        // Reuses the id from the latest enter; if no enter has run in this process, it is the
        // default 0.
        int pairId = SessionConferenceData.me().getPairId();
        intent.putExtra(EXTRA_PAIR_ID, pairId);
        context.startService(intent);
    }

    /**
     * Carries no extras; the handler goes straight to uninitializing the application.
     */
    public static void startActionQuit(final Context context) {
        Intent intent = new Intent(context, ConferenceEventIntentService.class);
        intent.setAction(ACTION_QUIT);
        context.startService(intent);
    }

    public ConferenceEventIntentService() {
        super("ConferenceEventIntentService");
        if (conferenceService == null) {
            // The service is looked up once for each service instance created by the system.
            conferenceService = ServiceLocate.me().getService(ConferenceService.class);
        }
    }

    ConferenceService conferenceService;

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            int call_action = 0;
            // Compares against the intent action string; a quit request skips all extra parsing.
            if (action.compareTo(ACTION_QUIT) == 0) {
                final MibevoAndroidJniApplication app = (MibevoAndroidJniApplication) getApplication();
                app.uninitialize();
            } else {
                if (action.compareTo(ACTION_ENTER) == 0) {
                    call_action = ConferenceServiceImpl.CALL_ACTION_ENTER;
                } else if (action.compareTo(ACTION_LEAVE) == 0 ) {
                    call_action = ConferenceServiceImpl.CALL_ACTION_LEAVE;
                }
                final String order_id = intent.getStringExtra(EXTRA_ORDER_ID);
                final String token = intent.getStringExtra(EXTRA_TOKEN);
                // Falls back to 0 when the extra is absent, as for intents not built by the
                // starters here.
                final int pair_id  = intent.getIntExtra(EXTRA_PAIR_ID,0);
                final String username = intent.getStringExtra(EXTRA_REGISTERED_USER);
                final String room_id  = intent.getStringExtra(EXTRA_ROOM_ID);
                final String app_name = intent.getStringExtra(EXTRA_APP_NAME);
                final String app_version = intent.getStringExtra(EXTRA_APP_VERSION);

                final String timestamp = intent.getStringExtra(EXTRA_TIMESTAMP);
                handleAction(order_id, token, call_action, pair_id, timestamp , username ,room_id,app_name ,app_version);
            }

        }
    }

    /**
     * Logs the conference enter or leave event in the provided background thread
     * with the provided parameters.
     */
    private void handleAction(final String order_id,
                              final String token,
                              final int callAction,
                              int pair_id,
                              String timestamp,
                              final String username,
                              final String room_id,
                              final String app_name,
                              final String app_version) {
        // Runs on the worker thread, so the logging call may block without holding up the caller
        // that queued the intent.
        if (callAction == ConferenceServiceImpl.CALL_ACTION_ENTER) {
            conferenceService.logConferenceEnter(order_id,
                    token, pair_id, timestamp,username,room_id,app_name ,app_version);
        } else if (callAction == ConferenceServiceImpl.CALL_ACTION_LEAVE) {
            conferenceService.logConferenceLeave(order_id, token, pair_id, timestamp, username, room_id,app_name ,app_version);
        } else {
            throw new UnsupportedOperationException("Not supported callAction:" + callAction);
        }
    }

    /**
     * Process-wide holder linking each leave log to its enter log through a shared pair id.
     */
    static class SessionConferenceData {

        private static SessionConferenceData inst = new SessionConferenceData();
        public static SessionConferenceData me() {
            return inst;
        }
        /**
         * Stays 0 until nextPairId is first called.
         */
        private int pairId;

        public int getPairId() {
            return pairId;
        }

        /**
         * Adds a random 0–999 to the current epoch milliseconds, so two enters in the same
         * millisecond will most likely differ.
         */
        public int nextPairId() {
            long time = (new Date()).getTime();
            int extra = new Random().nextInt(1000);
            long newPairId = time+extra;
            // The cast keeps only the low 32 bits of the long sum, so the id can be negative.
            pairId = (int)newPairId ;
            return pairId;
        }
    }
}
