package com.pelsaren.app;

import static com.pelsaren.app.stub.ShadowMibevoApplication.count;
import static com.pelsaren.app.stub.ShadowMibevoApplication.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.pelsaren.app.session.ConferenceInfo;
import com.pelsaren.app.stub.ShadowMibevoApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Jobs 9-13 and join again on the call screen, through the link, the backend stand-in (order 1001:
 * user type P, 3-minute plan, alarm 5 minutes ahead) and the SDK stand-in's room.
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceAlarmJobsTest {
    // Order 1002: a 30-minute plan, so its end stays beyond the 5 alarm minutes
    private static final String LONG_PLAN_LINK = "pelsaren://conference?orderId=1002&token=tok-d-1002"
            + "&key=room-1002&customerTel=13800000002&conference_guest=李华";

    @Before
    public void setUp() {
        ShadowMibevoApplication.reset();
        // Peers already in the room, as name:type pairs; tests that need others set it again
        // before opening the link.
        System.setProperty("pelsaren.peers", "王明:D,Recorder:R");
    }

    @After
    public void tearDown() {
        // Closing destroys the screens, so their handlers stop running in the next test.
        AppHost.closeAll();
        // process-wide: it would drive the alarm of every later screen
        ConferenceInfo.me().setCurrentEngagementEndTime(null);
    }

    // Opens the link, runs the 15 s poll as its timer does and waits for the reply
    private static TextView openAndPoll(String link) {
        // Cleared so the wait below ends on this screen's poll, not on a time left from before.
        ConferenceInfo.me().setCurrentEngagementEndTime(null);
        ConferenceActivity a = (ConferenceActivity) AppHost.open(link);
        a.messageHandler.sendEmptyMessage(1025);
        AppHost.until(() -> ConferenceInfo.me().getCurrentEngagementEndTime() != null);
        return (TextView) a.findViewById(R.id.glsurfaceview_countdown);
    }

    private static void tick() {
        // Advances the main looper by one second of scheduled time and runs the tasks due in it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // One tick; the countdown then reads the rest time to end: seconds in the last minute
    private static void tickShowsRestTo(TextView countDown, long end) {
        // Both texts, from just before and just after the tick, are accepted, since wall-clock
        // time moves during the tick and rounding can land on either side of a boundary.
        long before = System.currentTimeMillis();
        tick();
        long after = System.currentTimeMillis();
        String text = countDown.getText().toString();
        assertEquals(View.VISIBLE, countDown.getVisibility());
        assertTrue(text, Arrays.asList(rest(end, before), rest(end, after)).contains(text));
    }

    private static String rest(long end, long now) {
        Context c = RuntimeEnvironment.getApplication();
        // Minutes are rounded up: 150 s left gives ceil(2.5) = 3 minutes, while 30 s left gives 1
        // minute, which switches to seconds, ceil(30.0) = 30.
        int minutes = (int) Math.ceil((end - now) / 60000.0);
        return minutes == 1 ? c.getString(R.string.alarm_rest_seconds, (int) Math.ceil((end - now) / 1000.0))
                : c.getString(R.string.alarm_rest_minutes, minutes);
    }

    private static void waitMs(long ms) {
        long end = System.currentTimeMillis() + ms;
        // Waits with until, so the main looper keeps running while real time passes.
        AppHost.until(() -> System.currentTimeMillis() >= end);
    }

    @Test
    public void countdownShowsWithinTheAlarmMinutesAndBlinks() throws Exception {
        TextView countDown = openAndPoll(LONG_PLAN_LINK);
        // Order 1002 ends more than the 5 alarm minutes away, so the countdown stays hidden.
        tick();
        assertEquals(View.GONE, countDown.getVisibility());
        AppHost.closeAll();

        TextView alarm = openAndPoll(AppHost.LINK);
        // the stand-in ends the engagement 3 minutes after the order's first enter
        String firstEnter = AppHost.backend().events().stream()
                .filter(e -> e.optString("orderId").equals("1001") && e.optInt("callAction") == 1)
                .findFirst().get().getString("receivedAt");
        // Parsed with the default time zone; adding 180000 ms gives the end of the 3-minute plan.
        tickShowsRestTo(alarm, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(firstEnter).getTime() + 180000);

        // The blink alternates the text color between transparent and the starting color, checked
        // by waiting for each one in turn.
        int red = alarm.getCurrentTextColor();
        AppHost.until(() -> alarm.getCurrentTextColor() == Color.TRANSPARENT);
        AppHost.until(() -> alarm.getCurrentTextColor() == red);

        // within the last minute, as a later poll would set it
        long end = System.currentTimeMillis() + 30000;
        // 30 s to the end makes rest() pick the seconds string.
        ConferenceInfo.me().setCurrentEngagementEndTime(new Date(end));
        tickShowsRestTo(alarm, end);
    }

    private static List<Dialog> dialogs() {
        // getShownDialogs keeps every dialog shown so far, so the counts below only grow.
        AppHost.idle();
        return ShadowDialog.getShownDialogs();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void doctorVideoOffOrLeavingShowsOneTipAtATime() {
        AppHost.open(AppHost.LINK);

        // Changes from a peer of type P raise no dialog.
        ShadowMibevoApplication.peerJoins("张三", "P");
        ShadowMibevoApplication.peerVideo("张三", false);
        ShadowMibevoApplication.peerLeaves("张三");
        assertEquals(0, dialogs().size());

        // Sent twice, yet only one dialog appears while the tip is showing.
        ShadowMibevoApplication.peerSays("王明", "adjustPreView&&D&&0");
        ShadowMibevoApplication.peerSays("王明", "adjustPreView&&D&&0");
        assertEquals(1, dialogs().size());
        AlertDialog tip = (AlertDialog) dialogs().get(0);
        assertEquals("医生已关闭视频", message(tip));

        // After the tip is dismissed, the leave shows a second dialog.
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowMibevoApplication.peerLeaves("王明");
        assertEquals(2, dialogs().size());
        assertEquals("医生已离开会议", message(ShadowDialog.getLatestDialog()));

        // closed with the back key, the next notice shows again
        ShadowDialog.getLatestDialog().cancel();
        ShadowMibevoApplication.peerJoins("王明", "D");
        ShadowMibevoApplication.peerSays("王明", "adjustPreView&&D&&0");
        assertEquals(3, dialogs().size());
    }

    @Test
    public void closedScreenPollsTheCurrentUserNoMore() {
        AppHost.open(AppHost.LINK);
        AppHost.closeAll();
        ConferenceInfo.me().setCurrentUserObject(null);
        // Lets requests already in flight reach the backend before the baseline count is taken.
        waitMs(300);
        int before = currentUserRequests();
        // Two seconds of looper time and half a second of real time after close must add no
        // ajaxCurrentUser request.
        tick();
        tick();
        waitMs(500);
        assertEquals(before, currentUserRequests());
    }

    private static int currentUserRequests() {
        return (int) AppHost.backend().log().stream().filter(line -> line.startsWith("ajaxCurrentUser")).count();
    }

    @Test
    public void recordingOpensWithTwoRealParticipantsAndClosesOnDestroy() {
        System.setProperty("pelsaren.peers", "");
        ConferenceActivity a = (ConferenceActivity) AppHost.open(AppHost.LINK);
        ShadowMibevoApplication.peerJoins("Recorder", "R");
        AppHost.idle();
        // long enough for a request sent here, or left by an earlier test, to arrive
        waitMs(500);
        // Baseline index, so only this test's record actions are compared.
        int before = AppHost.backend().recordActions().size();

        ShadowMibevoApplication.peerJoins("王明", "D");
        AppHost.idle();
        // the close goes out only once the open's reply is in
        AppHost.until(() -> a.isStartRecord);
        AppHost.closeAll();
        AppHost.until(() -> recordActions(before).contains("close"));
        // Exactly one open followed by one close.
        assertEquals(Arrays.asList("open", "close"), recordActions(before));
    }

    private static List<String> recordActions(int from) {
        List<JSONObject> actions = AppHost.backend().recordActions();
        return actions.subList(from, actions.size()).stream()
                .map(action -> action.optString("actionType")).collect(Collectors.toList());
    }

    @Test
    public void previewModeFollowsKnownOpenVideos() {
        // Two other peers whose video is open.
        System.setProperty("pelsaren.peers", "王明:D,李四:A");
        Activity a = AppHost.open(AppHost.LINK);
        // two others open, own camera muted
        assertEquals(0, state("SetPreviewMode"));

        // Turning the own camera on while others' video is open makes the preview mode 2.
        a.findViewById(R.id.action_camera).performClick();
        AppHost.idle();
        assertEquals(2, state("SetPreviewMode"));
        ShadowMibevoApplication.peerVideo("李四", false);
        AppHost.idle();
        // The mode stays 2 while one other video is open, turns 0 when none is, returns to 2 when
        // one reopens, and goes back to 0 when that peer leaves.
        assertEquals(2, state("SetPreviewMode"));
        ShadowMibevoApplication.peerVideo("王明", false);
        AppHost.idle();
        assertEquals(0, state("SetPreviewMode"));
        ShadowMibevoApplication.peerVideo("李四", true);
        AppHost.idle();
        assertEquals(2, state("SetPreviewMode"));
        ShadowMibevoApplication.peerLeaves("李四");
        AppHost.idle();
        assertEquals(0, state("SetPreviewMode"));
    }

    @Test
    public void joinAgainFromTheSheetRejoinsTheRoom() {
        Activity a = AppHost.open(AppHost.LINK);

        // Back shows a sheet whose join-again view is found by its tag; clicking it makes a second
        // Join, and the screen stays open.
        a.onBackPressed();
        AppHost.idle();
        a.getWindow().getDecorView().findViewWithTag("重新加入").performClick();
        AppHost.idle();
        assertEquals(2, count("Join"));
        assertFalse(a.isFinishing());
    }

    @Test
    public void headsetPlugSwitchesAudioRouting() {
        Activity a = AppHost.open(AppHost.LINK);
        AudioManager am = (AudioManager) a.getSystemService(Context.AUDIO_SERVICE);
        am.setMicrophoneMute(true);
        am.setSpeakerphoneOn(true);
        // The call uses the voice-call stream for its volume keys.
        assertEquals(AudioManager.STREAM_VOICE_CALL, a.getVolumeControlStream());
        am.setStreamVolume(AudioManager.STREAM_VOICE_CALL, 1, 0);

        // Plugging in a headset switches to in-call mode, turns the speaker off and unmutes the
        // microphone.
        a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        AppHost.idle();
        assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
        assertFalse(am.isSpeakerphoneOn());
        assertFalse(am.isMicrophoneMute());

        // Unplugging switches back to normal mode, turns the speaker on and raises the voice-call
        // volume from the 1 set above to its maximum.
        a.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        AppHost.idle();
        assertEquals(AudioManager.MODE_NORMAL, am.getMode());
        assertTrue(am.isSpeakerphoneOn());
        assertEquals(am.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
                am.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
    }
}
