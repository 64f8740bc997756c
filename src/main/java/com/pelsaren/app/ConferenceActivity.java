/*
 * Runs a video-conference screen on top of a native JNI client reached through the application
 * object. onCreate copies the room key, guest name and mute flags from the launching intent into
 * the shared ConferenceInfo singleton, builds the toolbar and tab controls, and initializes the
 * native client with a CA certificate file. Native events arrive as Messages on messageHandler:
 * LIBRARY_STARTED leads to joining the room, and CALL_STARTED to startConference, which shows the
 * video, applies the initial mutes and starts a 15-second engagement-status poll and a 1-second
 * current-user poll. Both Retrofit polls answer through this activity's onResponse, and the
 * current-user data drives a blinking countdown label. Lifecycle methods pause and resume
 * rendering, the headset receiver and the wake lock, and onDestroy cancels the timers.
 */
package com.pelsaren.app;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.actionsheet.ActionSheet;
import com.component.toolbar.ToolbarAction;
import com.component.toolbar.ToolbarDelegate;
import com.plugin.api.service.ServiceLocate;
import com.pelsaren.app.feature.VideoStatusManager;
import com.pelsaren.app.module.endpoint.ConferenceEventIntentService;
import com.pelsaren.app.module.endpoint.domain.ConferenceService;
import com.pelsaren.app.session.ConferenceInfo;
import com.pelsaren.app.util.Contains;
import com.pelsaren.app.util.DateUtils;
import com.pelsaren.app.util.Utils;
import com.mibevo.LmiDeviceManager.LmiDeviceManagerView;
import com.mibevo.LmiDeviceManager.LmiVideoCapturer;
import com.mibevo.LmiVideoCaptureCallback;
import com.mibevo.MibevoAndroidJniApplication;
import com.mibevo.feature.ClientOutEventGroupChat;
import com.mibevo.feature.Participant;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Render, resize and touch callbacks from LmiDeviceManagerView are forwarded to the JNI
 * application object. As a Retrofit Callback<String>, the activity receives the replies of both
 * the engagement-status poll and the current-user poll. The SensorEventListener methods have empty
 * bodies.
 */
public class ConferenceActivity extends AppCompatActivity implements LmiDeviceManagerView.Callback, retrofit2.Callback<String>, SensorEventListener {
    /**
     * Generally this gives the ability to use the JNI wrapper
     */
    private MibevoAndroidJniApplication app;

    static final String TAG = "Mibevo-App";

    /**
     * Posted by handleCurrentUser with the remaining minutes in arg1 and the remaining seconds in
     * arg2, and handled on the UI thread by onUpdateAlarmMinutes.
     */
    static final int UPDATE_ALARM_MINUTES_MSG = 101;

    /**
     * Sent by countDownTimer every countDownInterval so that switchCountDownTextColor runs on the
     * UI thread.
     */
    static final int COUNT_DOWN_INTERVAL_MSG = 102;

    /**
     * Camera ids are compared with app.GetCameraDevice() and passed to app.SetCameraDevice; the
     * camera switcher toggles between these two values.
     */
    static final int CAMERA_FRONT = 1;
    static final int CAMERA_BACK = 0;

    /**
     * These values also serve as the displayed-child index of muteSpeakerSwitcher, so child 0 is
     * shown while the speaker is unmuted and child 1 while it is muted.
     */
    static final int MUTE_ON = 1;
    static final int MUTE_OFF = 0;

    /* Used for communications between android mibevo view and JNI*/
    private LmiDeviceManagerView mibevoView;
    /**
     * Covers the video area until startConference hides it and makes mibevoView visible.
     */
    private View mibevoViewMask;

    /* Used for communications between JNI and android GUI*/
    Handler messageHandler;
    /**
     * Blink period in milliseconds. The label alternates between visible and transparent every 500
     * ms, so one full blink takes one second.
     */
    private final int countDownInterval = 500;
    /**
     * Used as both the initial delay and the period of engagementTimer, so the first status
     * request goes out 15 s after the call starts.
     */
    private final int checkEngagementInterval = 15000; // 15000 ms = 15 sec

    /* Mibevo SDK Events*/
    private final int APP_UNINITIALIZE = 1024;
    /**
     * Private message code that engagementTimer sends so that checkEngagementStatus starts its
     * network call from the UI thread rather than from the Timer thread.
     */
    private final int GET_ENGAGEMENT_STATUS = 1025;
    /**
     * Passed to app.SetSpeakerVolume in onClientStarted; 0xFFFF is 65535.
     */
    private final int MAX_VOLUME = 0xFFFF;

    /**
     * Updated by the capture callback's onCameraStarted and by CAMERA_DEVICE_CHANGED. The camera
     * switcher only toggles when the native current camera still equals this value.
     */
    int usedCamera = CAMERA_FRONT;
    /**
     * Toggled locally by the speaker switcher before it is sent to the native client;
     * SPEAKER_MUTED later reports the actual state in speakerMuted.
     */
    int mutedSpeaker = MUTE_OFF;
    /**
     * Set true at the very end of startConference and cleared by quitConference and onDestroy.
     * Every tab and toolbar click, and the back key, checks it before acting.
     */
    boolean callStarted = false;
    /**
     * Both flags come from the intent extras and default to true, so a missing extra starts the
     * call with that device muted. The camera flag is also rewritten by the camera tab, and later
     * participant and chat events use it to pick the video status and preview mode.
     */
    private boolean mConferenceMute;
    private boolean mConferenceMuteCamera;
    /**
     * Set in onPause and cleared in onResume, so that a focus change during a pause does not
     * resume rendering.
     */
    boolean mIsOnPause = false;
    boolean cameraStarted = false;
    boolean cameraPaused = false;
    /**
     * Last mute states reported by the native CAMERA_MUTED, MIC_MUTED and SPEAKER_MUTED events
     * through msg.arg1.
     */
    int cameraMuted = MUTE_OFF;
    int micMuted = MUTE_OFF;
    int speakerMuted = MUTE_OFF;
    /**
     * True only when the network was connected and app.initialize succeeded in onCreate. Every
     * native call made from a click, or from a lifecycle method, is gated on it.
     */
    boolean mInitialized = false;

    /**
     * The wake lock is created in onCreate, acquired in onResume once initialized, and released in
     * onPause whenever it is held.
     */
    PowerManager powerManager = null;
    PowerManager.WakeLock wakeLock = null;
    /**
     * Set true when a recording request receives any HTTP response. While it is false, each
     * participant change retries opening the recording; once it is true, onDestroy sends the close
     * request.
     */
    boolean isStartRecord = false;
    /**
     * Obtained in onResume only after initialization and set to null in onStop. startConference
     * sets up call audio only while it is non-null.
     */
    private AudioManager audioManager;
    /**
     * Handles headset plug and unplug. On unplug, the stream whose volume is set depends on
     * engagementStarted: before the call starts the music stream is set to half its maximum (a
     * maximum of 15 gives 7 by integer division), and afterwards the voice-call stream is set to
     * its full maximum.
     */
    private BroadcastReceiver audioReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The "state" extra is 0 on unplug, and a missing extra is treated the same way,
                // so audio goes back to normal mode on the loudspeaker.
                if (intent.getIntExtra("state", 0) == 0) {// 耳机拔出
                    if (!engagementStarted) {
                        int max = audioManager.getStreamMaxVolume(
                                AudioManager.STREAM_MUSIC);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                                max / 2, 0);
                    } else {
                        int max = audioManager.getStreamMaxVolume(
                                AudioManager.STREAM_VOICE_CALL);
                        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                                max, 0);
                    }
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                    audioManager.setSpeakerphoneOn(true);// 开启扬声器
                } else {// 耳机插入
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                    audioManager.setSpeakerphoneOn(false);// 关闭扬声器
                    audioManager.setMicrophoneMute(false);
                }
            }
        }
    };

    /* Toolbar*/
    ToolbarDelegate toolbarDelegate;
    /**
     * Both switchers live inside the toolbar. Each disables itself on click until its matching
     * native confirmation re-enables it.
     */
    ImageSwitcher cameraSwitcher;
    ImageSwitcher muteSpeakerSwitcher;

    /* Tab layout */
    TabViewHolder tabViewHolder;

    /**
     * Keeps a second quit action sheet from opening while one is shown. It is cleared on dismiss
     * and after a button is pressed.
     */
    private boolean showQuitConferenceActionSheet = false;

    /* Retrofit service */
    ConferenceService conferenceService;
    /**
     * countDownTimer is created lazily by the first alarm update. engagementTimer is replaced on
     * each startConference. mHandlerTimer exists only after a successful initialization and runs
     * the 1-second current-user poller.
     */
    Timer countDownTimer;
    Timer engagementTimer;
    Handler mHandlerTimer;
    TextView countDownView;
    /**
     * Keeps onStop from unregistering a receiver that onResume never registered, for example when
     * initialization failed.
     */
    private boolean audioReceiverRegistered = false;
    /**
     * Set true in startConference. The headset receiver reads it to choose between the music
     * stream and the voice-call stream.
     */
    private boolean engagementStarted = false;

    /**
     * Holds the bottom tab views. Their selected state gives the muted look to the action view,
     * the icon and the title together, while enabled state is toggled only on the action view that
     * receives clicks.
     */
    static class TabViewHolder {
        private View micActionView;
        private Button micIconView;
        private TextView micTitleView;

        private View cameraActionView;
        private Button cameraIconView;
        private TextView cameraTitleView;
        private View userActionView;

        /**
         * The context must be the Activity whose content view is already set, because the views
         * are looked up with findViewById; onCreate therefore builds it after setContentView.
         */
        public TabViewHolder(Context context) {
            Activity activity = (Activity) context;
            this.micActionView = activity.findViewById(R.id.action_mic);
            this.micIconView = (Button) activity.findViewById(R.id.tab_mic_icon);
            this.micTitleView = (TextView) activity.findViewById(R.id.tab_mic_title);

            this.cameraActionView = activity.findViewById(R.id.action_camera);
            this.cameraIconView = (Button) activity.findViewById(R.id.tab_camera_icon);
            this.cameraTitleView = (TextView) activity.findViewById(R.id.tab_camera_title);

            this.userActionView = activity.findViewById(R.id.action_attendees);
        }

        public void setMicEnabled(boolean enabled) {
            this.micActionView.setEnabled(enabled);
        }

        public void setCameraEnabled(boolean enabled) {
            this.cameraActionView.setEnabled(enabled);
        }

        /**
         * A muted microphone selects all three views and shows the "mic off" title; unmuting
         * clears the selection and restores the "mic on" title.
         */
        public void setMicMuted(boolean muted) {
            this.micActionView.setSelected(muted);
            this.micIconView.setSelected(muted);
            this.micTitleView.setSelected(muted);
            if (muted) {
                micTitleView.setText(R.string.tab_title_mute_mic_off);
            } else {
                micTitleView.setText(R.string.tab_title_mute_mic_on);
            }
        }

        /**
         * Mirrors setMicMuted for the camera tab, swapping between the "camera off" and "camera
         * on" titles.
         */
        public void setCameraMuted(boolean muted) {
            this.cameraActionView.setSelected(muted);
            this.cameraIconView.setSelected(muted);
            this.cameraTitleView.setSelected(muted);
            if (muted) {
                cameraTitleView.setText(R.string.tab_title_mute_camera_off);
            } else {
                cameraTitleView.setText(R.string.tab_title_mute_camera_on);
            }
        }

    }

    /**
     * The order of steps matters: the intent extras are stored before the toolbar title reads
     * ConferenceInfo, the content view is set before views are looked up, and the handler is given
     * to app before app.initialize is called.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");

        super.onCreate(savedInstanceState);

        this.powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            // A full wake lock keeps the screen and keyboard on. It is acquired only in onResume
            // after initialization succeeds.
            this.wakeLock = this.powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "My Lock");
        }

        ConferenceInfo conferenceInfo = ConferenceInfo.me();
        Intent intent = getIntent();
        conferenceInfo.setRoomKey(intent.getStringExtra("conference_key"));
        conferenceInfo.setGuestName(intent.getStringExtra("conference_guest"));
        // The extras default to true, so a launch without them starts the call with both
        // microphone and camera muted.
        this.mConferenceMute = intent.getBooleanExtra("conference_mute", true);
        this.mConferenceMuteCamera = intent.getBooleanExtra("conference_vo", true);

        setContentView(R.layout.activity_conference);

        /*Setup toolbar*/
        this.toolbarDelegate = new ToolbarDelegate(this, R.id.mibevo_toolbar, R.id.mibevo_conferenct_title);
        // This title is set again when message 200 arrives, after handleCurrentUser stores the
        // doctor name from the server.
        String title = getResources().getString(R.string.conference_doctor_name_string, ConferenceInfo.me().getDoctorName());
        this.toolbarDelegate.setTitle(title);

        new ToolbarAction()
                .context(this)
                .action(R.id.action_quit, new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        quitConferenceAction();
                        return true;
                    }
                })
                .action(R.id.action_show, new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Asking the native client to show video only makes sense once it is
                        // initialized and a call is running.
                        if (mInitialized && callStarted) {
                            app.ShowVideo();
                        }
                        return true;
                    }
                })
                .apply(this.toolbarDelegate.getToolbar());

        Toolbar toolbar = this.toolbarDelegate.getToolbar();

        this.cameraSwitcher = (ImageSwitcher) toolbar.findViewById(R.id.action_camera_switcher);
        this.cameraSwitcher.setDisplayedChild(0);
        this.cameraSwitcher.setAnimateFirstView(true);
        // Disables itself and asks for the other camera; the capture callback's onCameraStarted
        // re-enables it. When the native current camera differs from usedCamera, a switch is taken
        // to be already under way, so nothing is requested and the switcher stays disabled until
        // that switch finishes.
        this.cameraSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callStarted && mInitialized) {
                    cameraSwitcher.setEnabled(false);
                    int currentCamera = app.GetCameraDevice();
                    if (currentCamera == usedCamera) {
                        // Example: usedCamera 1 (front), and GetCameraDevice also returns 1, so
                        // SetCameraDevice(0) asks for the back camera.
                        int willUsedCamera = (usedCamera == CAMERA_FRONT ? CAMERA_BACK : CAMERA_FRONT);
                        app.SetCameraDevice(willUsedCamera);
                    } else {
                        // Maybe the camera is switching, double check
                        Log.w(TAG, "User try to switch camera while camera switching...");
                    }
                }
            }
        });

        /*Setup switcher for speaker*/
        this.muteSpeakerSwitcher = (ImageSwitcher) toolbar.findViewById(R.id.action_mute_speaker);
        this.muteSpeakerSwitcher.setDisplayedChild(0);
        this.muteSpeakerSwitcher.setAnimateFirstView(true);
        // When initialized, the click flips mutedSpeaker and tells the native client. The switcher
        // is then disabled until SPEAKER_MUTED re-enables it and sets the displayed child from the
        // reported state.
        this.muteSpeakerSwitcher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callStarted) {
                    if (mInitialized) {
                        if (mutedSpeaker == MUTE_OFF)
                            mutedSpeaker = MUTE_ON;
                        else
                            mutedSpeaker = MUTE_OFF;

                        app.MuteSpeaker(mutedSpeaker == MUTE_ON);
                    }
                    muteSpeakerSwitcher.setDisplayedChild(mutedSpeaker);
                    muteSpeakerSwitcher.setEnabled(false);
                }
            }
        });

        this.tabViewHolder = new TabViewHolder(this);
        // The new state is the inverse of the tab's selected state. The UI updates at once and the
        // tab stays disabled until MIC_MUTED re-enables it and applies the state the native client
        // reports.
        this.tabViewHolder.micActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callStarted) {
                    boolean muted = !v.isSelected();
                    if (mInitialized) {
                        app.MuteMicrophone(muted);
                    }
                    tabViewHolder.setMicMuted(muted);
                    v.setEnabled(false);
                }
            }
        });

        // The new state is also stored in mConferenceMuteCamera so that later participant and chat
        // events keep the same preview mode. The video status ("0" muted, "1" on) is broadcast
        // only when someone else is in the conference, and CAMERA_MUTED re-enables the tab.
        this.tabViewHolder.cameraActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callStarted) {
                    boolean muted = !v.isSelected();

                    mConferenceMuteCamera = muted;

                    if (mInitialized) {
                        app.MuteCamera(mConferenceMuteCamera);

                        String videoStatus = getConferenceMuteVideoStatus(mConferenceMuteCamera);
                        VideoStatusManager.updateCurrentParticipantVideoStatus(videoStatus);
                        if (mConferenceMuteCamera) {
                            VideoStatusManager.setVideoPreviewModeNONE(app);
                        } else {
                            VideoStatusManager.resetVideoPreviewMode(app);
                        }

                        if (VideoStatusManager.me().getParticipantNumTotal() > 1) {
                            VideoStatusManager.broadcastParticipantVideoStatus(app, videoStatus, ConferenceInfo.me().getUserType());
                        }
                    }

                    tabViewHolder.setCameraMuted(muted);
                    v.setEnabled(false);
                }
            }
        });

        // Participants named "Recorder" are left out of the list. A null or empty name list shows
        // a toast instead, and before initialization the attendee screen opens with no extras.
        this.tabViewHolder.userActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callStarted) {
                    if (mInitialized) {
                        String[] names = app.GetParticipantNameList();
                        if (names != null && names.length > 0) {
                            ArrayList<String> nameList = new ArrayList<String>();
                            for (String name : names) {
                                if (!"Recorder".equals(name)) {
                                    nameList.add(name);
                                }
                            }
                            Intent attendeeIntent = new Intent(ConferenceActivity.this, AttendeeListActivity.class);
                            attendeeIntent.putStringArrayListExtra("attendee_data", nameList);
                            startActivity(attendeeIntent);
                        } else {
                            Toast.makeText(ConferenceActivity.this, R.string.tip_no_guest, Toast.LENGTH_LONG).show();
                        }

                    } else {
                        Intent attendeeIntent = new Intent(ConferenceActivity.this, AttendeeListActivity.class);
                        startActivity(attendeeIntent);
                    }
                }
            }
        });

        //Initialize Mask
        this.mibevoViewMask = this.findViewById(R.id.glsurfaceview_mask);

        //Initialize Frame
        this.mibevoView = new LmiDeviceManagerView(this, this);
        this.mibevoView.setVisibility(View.INVISIBLE);

        FrameLayout containerView = (FrameLayout) findViewById(R.id.glsurfaceview);
        this.countDownView = (TextView) containerView.findViewById(R.id.glsurfaceview_countdown);
        containerView.addView(mibevoView);
        countDownView.bringToFront();

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Setup message handler for messages from JNI to android GUI
        this.messageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // arg1 equal to 1 marks a start that came through a retry; either way
                    // startConference runs, and it restarts its timers rather than adding to them.
                    case MibevoAndroidJniApplication.CALL_STARTED: {
                        Log.i("MibevoSample",
                                "Received Call Started"
                                        + (msg.arg1 == 1 ? " Via Retry" : ""));
                        ConferenceActivity.this.startConference();
                    }
                    break;

                    // quitConference sends the leave log only if the call had started; the
                    // activity is then finished.
                    case MibevoAndroidJniApplication.CALL_ENDED: {
                        Log.w("MibevoSample", "Received client start ended");
                        ConferenceActivity.this.quitConference();
                        ConferenceActivity.this.finish();
                    }
                    break;

                    case MibevoAndroidJniApplication.MSG_BOX:
                        Log.i("MibevoSample", "Received msgbox event");
                        break;

                    case MibevoAndroidJniApplication.SWITCH_CAMERA: {
                        String whichCamera = (String) msg.obj;
                        whichCamera.equals("FrontCamera");
                        Log.d("MibevoSample", "Got camera switch = " + whichCamera);
                    }
                    break;

                    case MibevoAndroidJniApplication.LOGIN_SUCCESSFUL:
                        Log.i("MibevoSample", "Received Login event");
                        break;

                    case GET_ENGAGEMENT_STATUS: {
                        ConferenceActivity.this.checkEngagementStatus();
                    }
                    break;

                    case MibevoAndroidJniApplication.CAMERA_MUTED:
                        Log.i("MibevoSample", "Received CAMERA_MUTED event");

                        cameraMuted = msg.arg1;
                        tabViewHolder.setCameraEnabled(true);
                        tabViewHolder.setCameraMuted(cameraMuted == MUTE_ON);

                        break;

                    case MibevoAndroidJniApplication.MIC_MUTED:
                        Log.i("MibevoSample", "Received MIC_MUTED event");

                        micMuted = msg.arg1;
                        tabViewHolder.setMicEnabled(true);
                        tabViewHolder.setMicMuted(micMuted == MUTE_ON);

                        break;

                    case MibevoAndroidJniApplication.SPEAKER_MUTED:
                        Log.i("MibevoSample", "Received SPEAKER_MUTED event");

                        speakerMuted = msg.arg1;
                        muteSpeakerSwitcher.setEnabled(true);
                        muteSpeakerSwitcher.setDisplayedChild(speakerMuted);
                        break;

                    // recreate runs onCreate again, which repeats the network check and
                    // app.initialize.
                    case MibevoAndroidJniApplication.CLIENT_START_ERROR:
                        Log.w("MibevoSample", "Received client start error event, recreate the act...");
                        ConferenceActivity.this.quitConference();
                        ConferenceActivity.this.recreate();
                        break;

                    case MibevoAndroidJniApplication.LIBRARY_STARTED:
                        Log.i("MibevoSample", "Received Client Started event");

                        ConferenceActivity.this.onClientStarted();

                        break;

                    // Refreshes the tracked camera from the native client so that the next switch
                    // click compares against the right value.
                    case MibevoAndroidJniApplication.CAMERA_DEVICE_CHANGED:
                        Log.i("MibevoSample", "Received Device Camera Changed event");
                        usedCamera = app.GetCameraDevice();
                        break;

                    // arg1 equal to 1 means the native button bar was enabled; it is hidden again,
                    // matching onClientStarted.
                    case MibevoAndroidJniApplication.BUTTON_BAR_ENABLED:
                        Log.i("MibevoSample", "Received Button Bar Enabled event");
                        if (msg.arg1 == 1) {
                            app.HideToolBar(true);
                        }
                        break;
                    // arg1 carries the new participant count, which decides whether this user's
                    // video status is broadcast.
                    case MibevoAndroidJniApplication.PARTICIPANTS_CHANGED:
                        Log.i("MibevoSample", "Received Participants changed event");
                        int numberParticipants = msg.arg1;
                        ConferenceActivity.this.handleParticipantsChangedEvent(numberParticipants);
                        break;

                    case MibevoAndroidJniApplication.GROUP_CHAT_NOTIFY:
                        Log.i("MibevoSample", "Received Group Chat Notify event");
                        // obj carries a ClientOutEventGroupChat whose sender and text feed the
                        // participant video-status tracking.
                        ClientOutEventGroupChat chat = (ClientOutEventGroupChat) msg.obj;
                        ConferenceActivity.this.handleReceivedGroupChatNotify(
                                chat.getUri(),
                                chat.getDisplayName(),
                                chat.getMessage());
                        break;

                    // Most codes are only turned into names for the log, and unknown codes keep
                    // their numeric text. Two of them act: SIGNED_OUT rejoins the room, and
                    // ROOM_LINK with a nonzero arg2 shows an error and closes the screen.
                    case MibevoAndroidJniApplication.UNHANDLED_CLIENT_EVENT: {
                        String event = String.valueOf(msg.arg1);

                        switch (msg.arg1) {
                            case 1502:
                                event = "MIBEVO_CLIENT_IN_EVENT_SET_SEND_BANDWIDTH";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_SELECTED_PARTICIPANTS_CHANGED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_SELECTED_PARTICIPANTS_CHANGED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_FECC_LIST_UPDATED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_FECC_LIST_UPDATED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_REMOTE_SOURCE_ADDED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_REMOTE_SOURCE_ADDED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_REMOTE_SOURCE_REMOVED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_REMOTE_SOURCE_REMOVED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_SUBSCRIBING:
                                event = "MIBEVO_CLIENT_OUT_EVENT_SUBSCRIBING";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_NETWORK_INTERFACE_CHANGED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_NETWORK_INTERFACE_CHANGED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_JOINING:
                                event = "MIBEVO_CLIENT_OUT_EVENT_JOINING";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_JOIN_PROGRESS:
                                event = "MIBEVO_CLIENT_OUT_EVENT_JOIN_PROGRESS";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_SIGNED_IN:
                                event = "MIBEVO_CLIENT_OUT_EVENT_SIGNED_IN";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_SIGNED_OUT:
                                event = "MIBEVO_CLIENT_OUT_EVENT_SIGNED_OUT";
                                Log.w("MibevoSample","Sigened out, start conference again: startJoinEngagement()");
                                ConferenceActivity.this.startJoinEngagement();
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_LOGIN:
                                event = "MIBEVO_CLIENT_OUT_EVENT_LOGIN";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_ROOM_LINK:
                                event = "MIBEVO_CLIENT_OUT_EVENT_ROOM_LINK";
                                // A nonzero arg2 on the room-link event is treated as a failure to
                                // enter the room.
                                if (msg.arg2 != 0) {
                                    Toast.makeText(ConferenceActivity.this, R.string.into_error, Toast.LENGTH_SHORT).show();
                                    ConferenceActivity.this.finish();
                                }
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_LINKED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_LINKED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_LECTURE_MODE_PRESENTER_CHANGED:
                                event = "MIBEVO_CLIENT_OUT_EVENT_LECTURE_MODE_PRESENTER_CHANGED";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_MUTED_SERVER_AUDIO_IN:
                                event = "MIBEVO_CLIENT_OUT_EVENT_MUTED_SERVER_AUDIO_IN";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_MEDIA_CONTROL:
                                event = "MIBEVO_CLIENT_OUT_EVENT_MEDIA_CONTROL";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_CALL_STATE:
                                event = "MIBEVO_CLIENT_OUT_EVENT_CALL_STATE";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_PARTICIPANTS_LIMIT:
                                event = "MIBEVO_CLIENT_OUT_EVENT_PARTICIPANTS_LIMIT";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_ENABLED_BUTTON_BAR:
                                event = "MIBEVO_CLIENT_OUT_EVENT_ENABLED_BUTTON_BAR";
                                break;

                            case Contains.MIBEVO_CLIENT_OUT_EVENT_LECTURE_MODE_STAGE:
                                event = "MIBEVO_CLIENT_OUT_EVENT_LECTURE_MODE_STAGE";
                                break;

                        }
                        Log.i("MibevoSample", "Received unhandled client event: " + event);
                    }
                    break;

                    case 200:
                        // the doctor's name arrived with the current user
                        toolbarDelegate.setTitle(getResources().getString(
                                R.string.conference_doctor_name_string, ConferenceInfo.me().getDoctorName()));
                        break;

                    case UPDATE_ALARM_MINUTES_MSG: {
                        ConferenceActivity.this.onUpdateAlarmMinutes(msg.arg1, msg.arg2);
                    }
                    break;

                    case COUNT_DOWN_INTERVAL_MSG: {
                        ConferenceActivity.this.switchCountDownTextColor();
                    }
                    break;
                }
            }
        };

        // Retrieve instance of MibevoAndroidJniApplication
        app = (MibevoAndroidJniApplication) getApplication();
        app.setHandler(this.messageHandler);

        // Check network state
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        // Obtain certificate file for initialize
        String caFileName = app.writeCaCertificates();
        // There are three outcomes. Without a network, or when initialize fails, a toast is shown
        // and mInitialized stays false, so the controls have no effect on the native client. On
        // success, the capture callback, the Retrofit service and the poller handler are set up
        // before the activity is marked initialized.
        if (netInfo == null || !netInfo.isConnected()) {
            String tipsMessage = new String("Network Unavailable!\nCheck network connection.");
            Toast.makeText(this, tipsMessage, Toast.LENGTH_SHORT).show();

        } else if (!app.initialize(caFileName, this)) {
            String tipsMessage = new String("Initialization Failed!\nCheck network connection.");
            Toast.makeText(this, tipsMessage, Toast.LENGTH_SHORT).show();
        } else {
            // Called once capture starts on a camera. It records that camera and re-enables the
            // switcher that a click disabled.
            LmiVideoCapturer.setVideoCaptureCallback(new LmiVideoCaptureCallback() {
                @Override
                public void onCameraStarted(int cameraDevice) {
                    usedCamera = cameraDevice;
                    cameraSwitcher.setEnabled(true);
                }
            });
            conferenceService = ServiceLocate.me().getService(ConferenceService.class);

            mHandlerTimer = new Handler();
            mInitialized = true;

            // Clears the shared participant video-status state kept from any earlier conference.
            VideoStatusManager.me().reset();
        }
    }

    /**
     * Runs after the native library reports it has started. It chooses limited bandwidth when
     * Wi-Fi is not connected, applies the client settings and then joins the room; auto-login is
     * disabled before the join.
     */
    private void onClientStarted() {
        if (!Utils.isWifiConnected(this)) {
            Log.d(TAG, "Setting Mibevo Config to " + "LIMITED_BANDWIDTH");
            app.SetLimitedBandwidth(true);
        } else {
            Log.d(TAG, "Setting Mibevo Config to " + "BEST_QUALITY");
            app.SetLimitedBandwidth(false);
        }

        app.HideToolBar(true);
        app.SetEchoCancellation(true);
        app.SetSpeakerVolume(MAX_VOLUME);
        app.SetSystemFont(MibevoAndroidJniApplication.writeFonts(this));
        app.DisableAutoLogin();

        this.startJoinEngagement();
    }

    /**
     * Reads the portal, guest name and room key from ConferenceInfo. It is used for the first
     * join, after a sign-out event, and for the "join again" action.
     */
    void startJoinEngagement() {
        String portal = ConferenceInfo.me().getUrl();
        String guestName = ConferenceInfo.me().getGuestName();
        String roomKey = ConferenceInfo.me().getRoomKey();
        app.Join(portal, guestName, roomKey);
    }

    /**
     * The timer thread only posts a message; the status request itself starts from the UI thread.
     * The timer keeps firing until killEngagementTimer runs, which happens once the server
     * supplies an end time or the call is restarted or destroyed.
     */
    private void startEngagementTimer() {
        this.engagementTimer = new Timer();
        this.engagementTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                messageHandler.sendEmptyMessage(GET_ENGAGEMENT_STATUS);
            }
        }, checkEngagementInterval, checkEngagementInterval);
    }

    /**
     * A cancelled java.util.Timer cannot take new tasks, so the field is set to null and
     * startEngagementTimer creates a fresh Timer each time.
     */
    private void killEngagementTimer() {
        if (engagementTimer != null) {
            engagementTimer.cancel();
            engagementTimer.purge();
            engagementTimer = null;
        }
    }

    /**
     * The reply reaches onResponse. A reply whose "data" is null goes to handleEngagementStatus,
     * which stops this poll once an end time is present.
     */
    private void checkEngagementStatus() {
        String orderId = ConferenceInfo.me().getOrderId();
        String token = ConferenceInfo.me().getToken();
        Call<String> call = conferenceService.getCurrentEngagementEndTime(orderId, token);
        call.enqueue(this);
    }

    /**
     * Called on every CALL_STARTED, retries included. Existing timers and the poller are removed
     * before new ones start, so repeated starts do not add duplicate polls.
     */
    void startConference() {
        countDownView.setVisibility(View.GONE);
        killCountDownTimer();
        this.killEngagementTimer();
        this.startEngagementTimer();

        // This reposts itself every 1000 ms until the next start or onDestroy removes it. While no
        // current-user object is cached it requests one; afterwards it reuses the cached object,
        // which drives the alarm check in handleCurrentUser.
        mHandlerTimer.removeCallbacksAndMessages(null);
        mHandlerTimer.postDelayed(new Runnable() {
            @Override
            public void run() {
                ConferenceInfo info = ConferenceInfo.me();
                if (info.getCurrentUserObject() == null) {
                    Call<String> call = ConferenceActivity.this.conferenceService.getCurrentUser(
                            info.getOrderId(),
                            info.getToken(),
                            info.getRoomKey(),
                            info.getRegisteredUser());
                    call.enqueue(ConferenceActivity.this);
                } else {
                    ConferenceActivity.this.handleCurrentUser(info.getCurrentUserObject());
                }
                mHandlerTimer.postDelayed(this, 1000);
            }
        }, 1000);

        // Reveals the video surface and removes the mask before native media is started.
        mibevoView.setVisibility(View.VISIBLE);
        mibevoViewMask.setVisibility(View.GONE);
        app.StartConferenceMedia();
        // From here on the headset receiver routes the voice-call stream
        this.engagementStarted = true;
        if (this.audioManager != null) {
            this.setupAudioForEngagement();
        }
        // Reapplies the camera last tracked in usedCamera.
        app.SetCameraDevice(usedCamera);
        app.DisableShareEvents();

        // The initial mutes from the intent are applied directly, without disabling the tabs, and
        // the native client is told to mute.
        if (this.mConferenceMute) {
            this.tabViewHolder.setMicMuted(true);
            app.MuteMicrophone(this.mConferenceMute);
        }

        if (this.mConferenceMuteCamera) {
            this.tabViewHolder.setCameraMuted(true);
            app.MuteCamera(true);
        }

        // A snapshot of the participants decides the preview mode and whether this user's video
        // status is broadcast.
        Participant[] participants = app.GetParticipants();
        if (participants != null && participants.length >= 1) {
            VideoStatusManager.onParticipantNumChanged(participants, null);
        }

        String videoStatus = getConferenceMuteVideoStatus(this.mConferenceMuteCamera);
        VideoStatusManager.updateCurrentParticipantVideoStatus(videoStatus);

        // A muted camera always means no preview. Otherwise the preview mode is reset only when
        // this user is alone or the participant list is null.
        if (mConferenceMuteCamera) {
            VideoStatusManager.setVideoPreviewModeNONE(app);
        } else if ((participants == null || participants.length <= 1)) {
            VideoStatusManager.resetVideoPreviewMode(app);
        }

        if (participants != null && participants.length > 1) {
            String userType = ConferenceInfo.me().getUserType();
            VideoStatusManager.broadcastParticipantVideoStatus(app, videoStatus, userType);
        }
        // callStarted is set last, so clicks that arrive during setup are still ignored; the enter
        // log is then sent.
        callStarted = true;
        this.logConferenceEnter();
    }

    private void killCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer.purge();
            countDownTimer = null;
        }
    }

    /**
     * Acts only when the user type is "P" and the participant list is non-null. Participants named
     * "Recorder" are not counted. Example: participants A and Recorder give a count of 1, so an
     * open request is skipped, while a close request is sent whatever the count.
     */
    private void dealVideoRecord(boolean isOpen) {
        if ("P".equals(ConferenceInfo.me().getUserType())) {
            Participant[] participants = app.GetParticipants();

            List<String> realNames = new ArrayList<>();
            if (participants != null) {
                for (Participant participant : participants) {
                    if (!participant.getName().equals("Recorder")) {
                        realNames.add(participant.getName());
                    }
                }
                // Recording needs at least two participants besides the recorder
                if (isOpen && realNames.size() < 2) {
                    return;
                }
                conferenceService.ajaxRecordVideo(
                        ConferenceInfo.me().getOrderId()
                        , ConferenceInfo.me().getToken()
                        , ConferenceInfo.me().getRoomId()
                        , isOpen ? "open" : "close"
                        , "02"
                ).enqueue(new retrofit2.Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        Log.e("record", "");
                        isStartRecord = true;
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        Log.e("record", "");
                    }
                });

            }
        }
    }

    /**
     * The quit action service is started on every call. The leave log goes out only once per
     * started call, because the flag is cleared first.
     */
    void quitConference() {
        ConferenceEventIntentService.startActionQuit(this);
        if (this.callStarted) {
            this.callStarted = false;
            this.logConferenceLeave();
        }
    }

    /**
     * Sends the order, token, user, room and app details to the intent service, which records the
     * entry without blocking this activity.
     */
    private void logConferenceEnter() {
        ConferenceInfo info = ConferenceInfo.me();
        ConferenceEventIntentService.startActionEnter(this,
                info.getOrderId(),
                info.getToken(),
                info.getRegisteredUser(),
                info.getRoomId(),
                info.getAppName(),
                info.getAppVersion()
        );
    }

    private void logConferenceLeave() {
        ConferenceInfo info = ConferenceInfo.me();
        ConferenceEventIntentService.startActionLeave(this,
                info.getOrderId(),
                info.getToken(),
                info.getRegisteredUser(),
                info.getRoomId(),
                info.getAppName(),
                info.getAppVersion()
        );
    }

    /**
     * Forwards resume and pause to the GL view that renders native video.
     */
    void resumeCall() {
        mibevoView.onResume();
    }

    private void pauseCall() {
        mibevoView.onPause();
    }

    /**
     * Hardware volume keys control the voice-call stream. In normal audio mode the voice stream
     * goes to full volume on the loudspeaker; in any other mode the audio goes to in-call routing
     * with the loudspeaker off and the microphone unmuted.
     */
    private void setupAudioForEngagement() {
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        int _audioMode = this.audioManager.getMode();
        if (_audioMode == AudioManager.MODE_NORMAL) {
            int maxVolume = this.audioManager
                    .getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
            this.audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL,
                    maxVolume, 0);
            this.audioManager.setMode(AudioManager.MODE_NORMAL);
            this.audioManager.setSpeakerphoneOn(true);
        } else {
            this.audioManager.setMode(AudioManager.MODE_IN_CALL);
            this.audioManager.setSpeakerphoneOn(false);
            this.audioManager.setMicrophoneMute(false);
        }
    }



    /**
     * Index 0 quits and finishes the screen, and index 1 runs the join again without leaving. Both
     * the dismiss and button paths clear the flag that blocks a second sheet.
     */
    void quitConferenceAction() {
        if (!this.showQuitConferenceActionSheet) {
            this.showQuitConferenceActionSheet = true;
            ActionSheet.createBuilder(this, getSupportFragmentManager())
                    .setCancelButtonTitle("取消")
                    .setOtherButtonTitles("退出会议", "重新加入")
                    .setCancelableOnTouchOutside(true)
                    .setListener(new ActionSheet.ActionSheetListener() {
                        @Override
                        public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                            ConferenceActivity.this.showQuitConferenceActionSheet = false;
                        }

                        @Override
                        public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                            // 0 quit conference, 1 join again
                            if (index == 0) {
                                ConferenceActivity.this.quitConference();
                                ConferenceActivity.this.finish();
                            } else if (index == 1) {
                                ConferenceActivity.this.startJoinEngagement();
                            }
                            ConferenceActivity.this.showQuitConferenceActionSheet = false;
                        }
                    }).show();
        }

    }

    /**
     * Only replaces the stored intent. Within this class the extras are read only in onCreate, so
     * new extras take effect only when the activity is created again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");

        super.onNewIntent(intent);
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "onStart");

        super.onStart();
    }

    /**
     * Does its work only after initialization. Headset plug is a sticky broadcast, so registering
     * the receiver delivers the current headset state at once and reapplies the audio routing on
     * each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mInitialized) {
            mIsOnPause = false;
            Log.d(TAG, "onResume Begin");

            resumeCall();

            app.EnableAllVideoStreams();

            Log.d(TAG, "onResume End");

            this.audioReceiverRegistered = true;
            registerReceiver(this.audioReceiver, new IntentFilter(Intent.ACTION_HEADSET_PLUG));
            this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);

            if(wakeLock != null)
            {
                this.wakeLock.acquire();
            }
        }
    }

    /**
     * Notifies the capturer, pauses rendering and disables all video streams when initialized. The
     * wake lock is released regardless of initialization.
     */
    @Override
    protected void onPause() {
        super.onPause();

        Log.d(TAG, "onPause Begin");

        if (mInitialized) {
            LmiVideoCapturer.onActivityPause();
            mIsOnPause = true;

            pauseCall();

            if (cameraStarted) {
                cameraPaused = true;
                cameraStarted = false;
            } else {
                cameraPaused = false;
            }

            app.DisableAllVideoStreams();
            if (isFinishing()) {
            }
            Log.d(TAG, "onPause End");
        }

        // The lock is only acquired in onResume once initialized
        if(wakeLock != null && wakeLock.isHeld())
        {
            this.wakeLock.release();
        }
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "onRestart");

        super.onRestart();
    }

    /**
     * Unregisters the headset receiver only when onResume registered it. Dropping audioManager
     * makes a startConference before the next resume skip audio setup.
     */
    @Override
    protected void onStop() {
        Log.i(TAG, "onStop");

        if (audioReceiverRegistered) {
            unregisterReceiver(audioReceiver);
            this.audioReceiverRegistered = false;
            this.audioManager = null;
        }

        super.onStop();
    }

    /**
     * If a recording was opened, a close request is sent before the timers are cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if(isStartRecord){
            dealVideoRecord(false);
        }

        this.callStarted = false;

        // Cancels both timers and the current-user poller so they post no more messages for this
        // activity.
        this.killCountDownTimer();
        this.killEngagementTimer();
        if (mHandlerTimer != null) {
            mHandlerTimer.removeCallbacksAndMessages(null);
        }
    }

    /**
     * During a call, back opens the quit or rejoin sheet instead of closing the screen.
     */
    @Override
    public void onBackPressed() {
        if (this.callStarted) {
            this.quitConferenceAction();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Regaining focus resumes rendering and re-enables the video streams, except while the
     * activity is paused.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        Log.d(TAG, "ACTIVITY ON WINDOW FOCUS CHANGED " + (hasFocus ? "true" : "false"));

        if (mInitialized && hasFocus) {
            if (!mIsOnPause) {
                resumeCall();
                app.EnableAllVideoStreams();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Log.i(TAG, "onConfigurationChanged");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        return true;
    }

    /**
     * Home and the quit item are consumed here and return true without any further action.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        // noinspection SimplifiableIfStatement
        if (id == android.R.id.home || id == R.id.action_quit) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    // 传感器变化
    @Override
    public void onSensorChanged(SensorEvent event) {

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    // LmiDeviceManagerView callbacks
    // The following functions are being used to communicate with the Mibevo
    // Renderer
    @Override
    public void LmiDeviceManagerViewRender() {
        app.Render();
    }

    @Override
    public void LmiDeviceManagerViewResize(int width, int height) {
        app.Resize(width, height);
    }

    @Override
    public void LmiDeviceManagerViewRenderRelease() {
        app.RenderRelease();
    }

    /**
     * The native TouchEvent takes the pointer id as its last argument, so the arguments are
     * reordered here.
     */
    @Override
    public void LmiDeviceManagerViewTouchEvent(int id, int type, int x, int y) {
        app.TouchEvent(type, x, y, id);
    }

    /**
     * The tag alternates between 0 and 1. With tag 0 the text turns transparent and with tag 1 it
     * takes the alarm colour, so each 500 ms tick flips the visibility. onUpdateAlarmMinutes sets
     * the tag to 0 before the timer starts, so the tag is never null here.
     */
    private void switchCountDownTextColor() {
        if (countDownView.getTag().equals(0)) {
            countDownView.setTag(1);
            countDownView.setTextColor(getResources().getColor(android.R.color.transparent));
        } else {
            countDownView.setTag(0);
            countDownView.setTextColor(getResources().getColor(R.color.alarm_text_color));
        }
    }

    /**
     * Shows the rest time, in seconds during the last minute, and starts the blinking once.
     */
    private void onUpdateAlarmMinutes(int min, int second) {
        // A positive second count shows the seconds text; otherwise the minutes text is shown.
        if (second > 0) {
            countDownView.setText(getString(R.string.alarm_rest_seconds, second));
        } else {
            countDownView.setText(getString(R.string.alarm_rest_minutes, min));
        }
        countDownView.setVisibility(View.VISIBLE);

        // The blink timer is created only once. Later updates, which arrive about every second
        // from the poller, only change the text.
        if (countDownTimer == null) {
            countDownView.setTag(0);
            countDownTimer = new Timer();
            countDownTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    messageHandler.sendEmptyMessage(COUNT_DOWN_INTERVAL_MSG);
                }
            }, countDownInterval, countDownInterval);
        }
    }

    /**
     * Serves both polls. Only a non-null body with resultCode 1 is used: "data" containing
     * planEndTime is cached and processed as the current user, and a null "data" is treated as an
     * engagement-status reply. JSON errors are logged and shown as a toast.
     */
    @Override
    public void onResponse(Call<String> call, Response<String> response) {
        try {
            if (response.body() != null) {
                JSONObject jsonObject = new JSONObject(response.body());

                if (jsonObject.has("resultCode") && jsonObject.getInt("resultCode") == 1) {
                    if (!jsonObject.isNull("data")) {
                        JSONObject dataObject = jsonObject.getJSONObject("data");

                        if (dataObject != null && dataObject.has("planEndTime")) {
                            ConferenceInfo.me().setCurrentUserObject(dataObject);
                            this.handleCurrentUser(dataObject);
                        }
                    } else {
                        this.handleEngagementStatus(jsonObject);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(Call<String> call, Throwable t) {
        // A null throwable is only logged; a toast appears only when there is an error message
        // source.
        String message = (t != null ? t.getMessage() : "Fail to get user data");
        Log.e(TAG, message);

        if (t != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The engagement end time comes in the "message" field and is parsed by DateUtils. Once it is
     * stored the poll stops. A parse error shows a toast and leaves the poll running, so the
     * request is tried again after 15 s.
     */
    private void handleEngagementStatus(JSONObject jsonObject) {
        try {
            if (!jsonObject.isNull("message")) {
                String message = jsonObject.getString("message");
                if (message != null && message.length() > 0) {
                    String engagementEndTimeString = message;
                    if (engagementEndTimeString != null && engagementEndTimeString.length() > 0) {
                        Date engagementEndTime = DateUtils.parseDateTime(engagementEndTimeString);
                        ConferenceInfo.me().setCurrentEngagementEndTime(engagementEndTime);
                        this.killEngagementTimer();
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Runs every second from the cached user object. The user type and doctor name are stored only
     * while still unset, and storing the name sends message 200 to refresh the toolbar title.
     */
    private void handleCurrentUser(JSONObject dataObject) {
        try {
            if (ConferenceInfo.me().getUserType() == null) {
                String userType = dataObject.getString("userType");
                if (userType != null && userType.length() > 0) {
                    ConferenceInfo.me().setUserType(userType);
                }
            }

            if (ConferenceInfo.me().getDoctorName() == null) {
                String doctorName = dataObject.getString("doctorName");
                if (doctorName != null && doctorName.length() > 0) {
                    ConferenceInfo.me().setDoctorName(doctorName);
                    this.messageHandler.sendEmptyMessage(200);
                }
            }

            if (dataObject.has("planEndTime") && !dataObject.isNull("planEndTime")
                    && dataObject.has("alarmAdvanceMinute") && !dataObject.isNull("alarmAdvanceMinute")
                    ) {

                // The plan end time is parsed only once and then cached. Strings longer than 16
                // characters use the pattern with seconds. A 5-character time gets the meeting
                // date and a space in front, giving 16 characters for the minute pattern.
                SimpleDateFormat format = null;
                Date planEndTime = ConferenceInfo.me().getCurrentPlanEndTime();
                if (planEndTime == null) {
                    format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String planEndTimeString = dataObject.getString("planEndTime");
                    if (planEndTimeString.length() > "yyyy-MM-dd HH:mm".length()) {
                        format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    }
                    // A bare time is completed with the meeting date
                    if (planEndTimeString.length() == "HH:mm".length()) {
                        String meetingDateString = dataObject.getString("meetingDate");
                        planEndTimeString = meetingDateString + " " + planEndTimeString;
                    }
                    planEndTime = format.parse(planEndTimeString);
                    ConferenceInfo.me().setCurrentPlanEndTime(planEndTime);

                    // The plan duration in seconds, from plan start time to plan end, is computed
                    // only while it is still zero.
                    if (ConferenceInfo.me().getCurrentPlanDuration() == 0) {
                        int duration = DateUtils.timeSpanInSeconds(ConferenceInfo.me().getCurrentPlanTime(), planEndTime);
                        ConferenceInfo.me().setCurrentPlanDuration(duration);
                    }
                }

                // The alarm needs the engagement end time, which only the status poll supplies, so
                // nothing is sent before that poll succeeds. Example: alarmAdvanceMinute 5 and 3
                // minutes left sends arg1 3 and arg2 0. Only when restMinutes is 1 does arg2 carry
                // seconds, also counted to the engagement end. This runs on every per-second tick,
                // so the message repeats each second inside the window.
                Date engagementEndTime = ConferenceInfo.me().getCurrentEngagementEndTime();
                if (engagementEndTime != null) {
                    Date now = new Date();
                    int restMinutes = DateUtils.timeSpanInMinutes(now, engagementEndTime);

                    int alarmAdvanceMinutes = dataObject.getInt("alarmAdvanceMinute");

                    if (restMinutes <= alarmAdvanceMinutes) {
                        int remainSeconds = 0;
                        if (restMinutes == 1) {
                            remainSeconds = DateUtils.timeSpanInSeconds(now, engagementEndTime);
                        }
                        Message msg = new Message();
                        msg.what = UPDATE_ALARM_MINUTES_MSG;
                        msg.arg1 = restMinutes;
                        msg.arg2 = remainSeconds;

                        messageHandler.sendMessage(msg);
                    }
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (ParseException e) {
            Log.e(TAG, e.getMessage());
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The listener raises dialogs when the doctor's video status or presence changes. This user's
     * status is broadcast only when more than one participant is present. Opening a recording is
     * retried on each change until a request gets a response.
     */
    private void handleParticipantsChangedEvent(int numberParticipants) {
        Participant[] participants = app.GetParticipants();
        if (participants != null && participants.length >= 1) {
            VideoStatusManager.onParticipantNumChanged(participants, new DoctorVideoStatusChangedListener());
        }

        if (this.mConferenceMuteCamera) {
            VideoStatusManager.setVideoPreviewModeNONE(app);
        } else {
            VideoStatusManager.resetVideoPreviewMode(app);
        }
        if (numberParticipants > 1) {
            String videoStatus = this.getConferenceMuteVideoStatus(this.mConferenceMuteCamera);
            VideoStatusManager.broadcastParticipantVideoStatus(app, videoStatus, ConferenceInfo.me().getUserType());
        }

        if(!isStartRecord){
            dealVideoRecord(true);
        }

    }

    /**
     * The group-chat message goes to VideoStatusManager together with the doctor listener. This
     * user's own status and preview mode are then reapplied from mConferenceMuteCamera.
     */
    private void handleReceivedGroupChatNotify(String uri, String displayName, String message) {
        VideoStatusManager.onReceivedMessage(uri, displayName, message, new DoctorVideoStatusChangedListener());
        String videoStatus = this.getConferenceMuteVideoStatus(this.mConferenceMuteCamera);
        VideoStatusManager.updateCurrentParticipantVideoStatus(videoStatus);

        if (this.mConferenceMuteCamera) {
            VideoStatusManager.setVideoPreviewModeNONE(app);
        } else {
            VideoStatusManager.resetVideoPreviewMode(app);
        }
    }

    /**
     * "0" is sent for a muted camera and "1" for an active one; DoctorVideoStatusChangedListener
     * reads "0" the same way.
     */
    private String getConferenceMuteVideoStatus(boolean mute) {
        return mute ? "0" : "1";
    }

    /**
     * Shows a dialog only for user type "D", either when that participant's status becomes "0" or
     * when they leave; compareTo returning 0 means the strings are equal.
     */
    class DoctorVideoStatusChangedListener implements VideoStatusManager.VideoStatusChangedListener {

        @Override
        public void onVideoStatusChanged(String uri, String name, String videoStatus, String userType) {
            if (videoStatus != null && userType != null && "D".compareTo(userType) == 0 && "0".compareTo(videoStatus) == 0) {
                showDoctorCloseVideoDialog(R.string.tip_doctor_video_status_changed);
            }
        }

        @Override
        public void onLeavingConference(String uri, String name, String userType) {
            if (userType != null && "D".compareTo(userType) == 0) {
                showDoctorCloseVideoDialog(R.string.tip_doctor_leave_conference);
            }
        }

    }

    private boolean dialogOnShow = false;

    /**
     * dialogOnShow keeps a second dialog from opening over the first. Closing the dialog in any
     * way clears it.
     */
    private void showDoctorCloseVideoDialog(int messageResId) {
        if (!dialogOnShow) {
            android.support.v7.app.AlertDialog.Builder builder = null;
            // API 21 and above use the Material light alert theme; older versions use the default
            // dialog theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder = new android.support.v7.app.AlertDialog.Builder(ConferenceActivity.this,
                        android.R.style.Theme_Material_Light_Dialog_Alert);
            } else {
                builder = new android.support.v7.app.AlertDialog.Builder(ConferenceActivity.this);
            }
            builder.setIcon(R.drawable.ic_launcher)
                    .setTitle(R.string.title_tips)
                    .setMessage(messageResId)
                    .setPositiveButton(R.string.dialog_confirm_known,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    dialogOnShow = false;
                                }
                            })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialogOnShow = false;
                        }
                    });
            android.support.v7.app.AlertDialog alertDialog = builder.create();
            // The flag is set before show, so a second event arriving while the dialog opens
            // cannot create another one.
            dialogOnShow = true;
            alertDialog.show();
        }
    }
}
