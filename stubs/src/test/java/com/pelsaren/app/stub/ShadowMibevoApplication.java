package com.pelsaren.app.stub;

/*
 * Stand-in for the native video-conference SDK behind MibevoAndroidJniApplication's native
 * methods (its libraries MibevoClientApp and MibevoAndroidJni do not exist here): a Robolectric
 * shadow that plays a plain conference client with one in-process room, and answers through the
 * application's own callbacks as the SDK does. Remote peers are in the room when the local client
 * joins: system property pelsaren.peers names them with their user type ("王明:D,Recorder:R"),
 * and those of type D, P or A announce their video in the app's group-chat format. The room is
 * one per process (static); tests call reset().
 */

import android.app.Activity;

import com.mibevo.LmiDeviceManager.LmiVideoCapturer;
import com.mibevo.MibevoAndroidJniApplication;
import com.mibevo.feature.Participant;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@Implements(MibevoAndroidJniApplication.class)
public class ShadowMibevoApplication extends ShadowApplication {

    @RealObject
    private MibevoAndroidJniApplication mRealApp;

    // The client made by Construct; null before it and after Dispose
    private static MibevoAndroidJniApplication sClient;
    private static boolean sFailConstruct;
    private static long sHandle;
    // Set while the local client is in the room
    private static String sLocalUri;
    private static String sLocalName;
    // Remote peers: name -> user type
    private static final Map<String, String> sPeers = new LinkedHashMap<>();
    private static boolean sPeersSeeded;
    private static final List<String> sCalls = new ArrayList<>();
    private static final Map<String, Object> sState = new HashMap<>();
    private static final List<String> sSent = new ArrayList<>();

    /**
     * Empties the room and forgets every call; peers are read again from pelsaren.peers at the
     * next Join.
     */
    public static synchronized void reset() {
        sClient = null;
        sFailConstruct = false;
        sLocalUri = null;
        sPeers.clear();
        sPeersSeeded = false;
        sCalls.clear();
        sState.clear();
        sSent.clear();
    }

    /**
     * The arguments of the latest call of that name: the value for one argument, else a list.
     */
    public static synchronized Object state(String call) {
        return sState.get(call);
    }

    public static synchronized int count(String call) {
        return Collections.frequency(sCalls, call);
    }

    /**
     * The group-chat messages the local client sent to the other participants.
     */
    public static synchronized List<String> sent() {
        return new ArrayList<>(sSent);
    }

    /**
     * Makes Construct return 0, as when the SDK fails to start.
     */
    public static synchronized void failConstruct(boolean fail) {
        sFailConstruct = fail;
    }

    public static synchronized void peerJoins(String name, String userType) {
        sPeers.put(name, userType);
        if (inRoom()) {
            sClient.participantsChangedCallback(sPeers.size() + 1);
            announce(name, true);
        }
    }

    public static synchronized void peerSays(String name, String message) {
        if (inRoom() && sPeers.containsKey(name)) {
            sClient.groupChatReceiveNotifyCallback(uri(name), name, message);
        }
    }

    public static synchronized void peerVideo(String name, boolean on) {
        if (inRoom() && sPeers.containsKey(name)) {
            announce(name, on);
        }
    }

    public static synchronized void peerLeaves(String name) {
        if (sPeers.remove(name) != null && inRoom()) {
            sClient.participantsChangedCallback(sPeers.size() + 1);
        }
    }

    public static synchronized void callEnded() {
        if (sClient != null) {
            sClient.callEndedCallback();
        }
    }

    public static synchronized void clientStartError() {
        if (sClient != null) {
            sClient.clientStartErrorCallback();
        }
    }

    public static synchronized void buttonBarEnabled() {
        if (sClient != null) {
            sClient.buttonBarEnabledCallback(1);
        }
    }

    public static synchronized void clientEvent(int eventCode) {
        if (sClient != null) {
            sClient.unhandledClientEventCallback(eventCode);
        }
    }

    private static boolean inRoom() {
        return sClient != null && sLocalUri != null;
    }

    private static String uri(String name) {
        return "peer:" + name;
    }

    // A peer's video status in the app's own group-chat format
    private static void announce(String name, boolean on) {
        String type = sPeers.get(name);
        if ("D".equals(type) || "P".equals(type) || "A".equals(type)) {
            sClient.groupChatReceiveNotifyCallback(uri(name), name,
                    "adjustPreView&&" + type + "&&" + (on ? 1 : 0));
        }
    }

    // Records a call; false when there is no client (before Construct, after Dispose)
    private static synchronized boolean call(String name, Object... args) {
        if (sClient == null) {
            return false;
        }
        sCalls.add(name);
        sState.put(name, args.length == 1 ? args[0] : Arrays.asList(args));
        return true;
    }

    @Implementation
    protected long Construct(String logFileName, String logPath, String databasePath, Activity activity) {
        synchronized (ShadowMibevoApplication.class) {
            if (sFailConstruct) {
                return 0;
            }
            sClient = mRealApp;
            sLocalUri = null;
            call("Construct", logFileName, logPath, databasePath);
            sClient.libraryStartedCallback();
            return ++sHandle;
        }
    }

    @Implementation
    protected void Dispose() {
        synchronized (ShadowMibevoApplication.class) {
            if (call("Dispose")) {
                sClient = null;
                sLocalUri = null;
            }
        }
    }

    @Implementation
    protected void Join(String portal, String displayName, String roomKey) {
        synchronized (ShadowMibevoApplication.class) {
            if (!call("Join", portal, displayName, roomKey)) {
                return;
            }
            if (!sPeersSeeded) {
                sPeersSeeded = true;
                for (String peer : System.getProperty("pelsaren.peers", "").split(",")) {
                    String[] nameType = peer.trim().split(":");
                    if (nameType.length == 2) {
                        sPeers.put(nameType[0], nameType[1]);
                    }
                }
            }
            sLocalUri = "mibevo:" + roomKey + "/" + sHandle;
            sLocalName = displayName;
            sClient.callStartedCallback(0);
            sClient.participantsChangedCallback(sPeers.size() + 1);
            for (String name : sPeers.keySet()) {
                announce(name, true);
            }
        }
    }

    @Implementation
    protected Participant[] GetParticipants() {
        synchronized (ShadowMibevoApplication.class) {
            List<Participant> participants = new ArrayList<>();
            if (inRoom()) {
                participants.add(new Participant(sLocalUri, sLocalName));
                for (String name : sPeers.keySet()) {
                    participants.add(new Participant(uri(name), name));
                }
            }
            return participants.toArray(new Participant[0]);
        }
    }

    @Implementation
    protected int GetNumParticipants() {
        return GetParticipants().length;
    }

    @Implementation
    protected String[] GetParticipantNameList() {
        synchronized (ShadowMibevoApplication.class) {
            return inRoom() ? sPeers.keySet().toArray(new String[0]) : new String[0];
        }
    }

    @Implementation
    protected void MuteMicrophone(boolean mute) {
        if (call("MuteMicrophone", mute)) {
            sClient.micMutedCallback(mute ? 1 : 0);
        }
    }

    @Implementation
    protected void MuteCamera(boolean mute) {
        if (call("MuteCamera", mute)) {
            sClient.cameraMutedCallback(mute ? 1 : 0);
        }
    }

    @Implementation
    protected void MuteSpeaker(boolean mute) {
        if (call("MuteSpeaker", mute)) {
            sClient.speakerMutedCallback(mute ? 1 : 0);
        }
    }

    @Implementation
    protected void SetCameraDevice(int index) {
        if (call("SetCameraDevice", index)) {
            LmiVideoCapturer.cameraStarted(0);
            sClient.cameraDeviceChangedCallback();
        }
    }

    @Implementation
    protected int GetCameraDevice() {
        Object device = state("SetCameraDevice");
        return device == null ? 0 : (Integer) device;
    }

    @Implementation
    protected void GroupChatSendNotify(String message) {
        synchronized (ShadowMibevoApplication.class) {
            if (call("GroupChatSendNotify", message) && sLocalUri != null) {
                sSent.add(message);
            }
        }
    }

    @Implementation
    protected void SetPreviewMode(int previewMode) {
        if (call("SetPreviewMode", previewMode)) {
            sClient.previewModeChangedCallback(previewMode);
        }
    }

    // The other calls the app makes are only kept as state

    @Implementation
    protected void HideToolBar(boolean isHide) {
        call("HideToolBar", isHide);
    }

    @Implementation
    protected void SetEchoCancellation(boolean on) {
        call("SetEchoCancellation", on);
    }

    @Implementation
    protected void SetLimitedBandwidth(boolean on) {
        call("SetLimitedBandwidth", on);
    }

    @Implementation
    protected void SetSpeakerVolume(int volume) {
        call("SetSpeakerVolume", volume);
    }

    @Implementation
    protected void SetSystemFont(String fontPath) {
        call("SetSystemFont", fontPath);
    }

    @Implementation
    protected void DisableAutoLogin() {
        call("DisableAutoLogin");
    }

    @Implementation
    protected void StartConferenceMedia() {
        call("StartConferenceMedia");
    }

    @Implementation
    protected void DisableShareEvents() {
        call("DisableShareEvents");
    }

    @Implementation
    protected void EnableAllVideoStreams() {
        call("EnableAllVideoStreams");
    }

    @Implementation
    protected void DisableAllVideoStreams() {
        call("DisableAllVideoStreams");
    }

    @Implementation
    protected void ShowVideo() {
        call("ShowVideo");
    }

    @Implementation
    protected void Render() {
        call("Render");
    }

    @Implementation
    protected void Resize(int width, int height) {
        call("Resize", width, height);
    }

    @Implementation
    protected void RenderRelease() {
        call("RenderRelease");
    }

    @Implementation
    protected void TouchEvent(int touchEvent, int x, int y, int pointerId) {
        call("TouchEvent", touchEvent, x, y, pointerId);
    }
}
