/*
 * Drives the call screen end to end, from opening a join link through the SDK calls, button
 * states, backend events and quitting. Each test opens the link through AppHost and then acts on
 * views, the toolbar menu or the action sheet. It checks the recorded SDK calls through
 * ShadowMibevoApplication's state() and count(), and the backend's event list through lastEvent().
 * Peers come from the "pelsaren.peers" system property, which must be set before AppHost.open, so
 * setUp writes a default list and a test can replace it first. After most clicks AppHost.idle()
 * must run before the tab leaves its disabled, waiting state.
 */
package com.pelsaren.app;

import static com.pelsaren.app.stub.ShadowMibevoApplication.count;
import static com.pelsaren.app.stub.ShadowMibevoApplication.state;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageSwitcher;
import android.widget.TextView;

import com.pelsaren.app.stub.ShadowMibevoApplication;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The call screen's jobs, through the app as it joins itself: link, SchemeActivity, the backend
 * stand-in, ConferenceActivity and the SDK stand-in's room (王明 the doctor and a Recorder).
 */
@RunWith(RobolectricTestRunner.class)
public class ConferenceJobsTest {

    @Before
    public void setUp() {
        // Clears what the previous test recorded, so counts asserted below, such as one Dispose
        // after a single quit, are not carried over.
        ShadowMibevoApplication.reset();
        // Peers as name:role pairs split by commas: one peer with role D and one Recorder with
        // role R. A test that sets this again before opening the link overrides it.
        System.setProperty("pelsaren.peers", "王明:D,Recorder:R");
    }

    @After
    public void tearDown() {
        // Closes every screen a test opened, including one that was made again after a client
        // start error.
        AppHost.closeAll();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the clicked view, so a test can check its disabled state before idling and its
     * enabled state after.
     */
    private static View click(Activity a, int id) {
        View view = a.findViewById(id);
        view.performClick();
        return view;
    }

    /**
     * Fires the toolbar menu item by id, then idles so the work the item posts has run before the
     * caller asserts.
     */
    private static void menu(Activity a, int id) {
        ((Toolbar) a.findViewById(R.id.mibevo_toolbar)).getMenu().performIdentifierAction(id, 0);
        AppHost.idle();
    }

    // A button of the open action sheet, by its title
    private static View sheet(Activity a, String title) {
        // Gives null when no button has that title, which the quit test uses to tell that the
        // sheet has closed.
        return a.getWindow().getDecorView().findViewWithTag(title);
    }

    /**
     * The newest event sent to the backend; with no events the index is -1 and get throws.
     */
    private static JSONObject lastEvent() {
        List<JSONObject> events = AppHost.backend().events();
        return events.get(events.size() - 1);
    }

    @Test
    public void linkJoinsTheRoomAndStartsTheCall() throws Exception {
        Activity a = AppHost.open(AppHost.LINK);

        // Join got the server address, the user name and the room, in that order.
        assertEquals(Arrays.asList("http://conference.example", "张丽", "room-1001"), state("Join"));
        assertEquals("王明 医生", text(a, R.id.mibevo_conferenct_title));
        // Once the call has started, the video mask is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.glsurfaceview_mask).getVisibility());
        // The call starts with microphone and camera both muted, and the tab titles show the off
        // state to match.
        assertEquals(true, state("MuteMicrophone"));
        assertEquals(true, state("MuteCamera"));
        assertEquals("麦克风已关", text(a, R.id.tab_mic_title));
        assertEquals("摄像头已关", text(a, R.id.tab_camera_title));
        JSONObject enter = lastEvent();
        // callAction 1 marks entering the call; leaving sends 2, as the quit tests check.
        assertEquals(1, enter.getInt("callAction"));
        assertEquals("1001", enter.getString("orderId"));
        assertEquals("13800000001", enter.getString("sUser"));

        // the per-second check of the current user runs on
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Two seconds of per-second checks pass without closing the screen, so the user from the
        // link is still accepted.
        assertFalse(a.isFinishing());
    }

    @Test
    public void micTabWaitsForTheSdkThenShowsItsState() {
        Activity a = AppHost.open(AppHost.LINK);

        // The click unmutes at once but disables the tab; only after idling, when the SDK answer
        // is handled, is it enabled again with the on title.
        View mic = click(a, R.id.action_mic);
        assertEquals(false, state("MuteMicrophone"));
        assertFalse(mic.isEnabled());
        AppHost.idle();
        assertTrue(mic.isEnabled());
        assertFalse(mic.isSelected());
        assertEquals("麦克风已开", text(a, R.id.tab_mic_title));

        // A second click mutes again and returns the title to its off text.
        click(a, R.id.action_mic);
        AppHost.idle();
        assertEquals(true, state("MuteMicrophone"));
        assertEquals("麦克风已关", text(a, R.id.tab_mic_title));
    }

    @Test
    public void cameraTabSendsOwnVideoStatusAndSetsPreviewMode() {
        Activity a = AppHost.open(AppHost.LINK);
        // With the camera off the preview mode starts at 0.
        assertEquals(0, state("SetPreviewMode"));

        View camera = click(a, R.id.action_camera);
        assertFalse(camera.isEnabled());
        assertEquals(false, state("MuteCamera"));
        List<String> sent = ShadowMibevoApplication.sent();
        // Turning the camera on also sends an adjustPreView message ending in flag 1.
        assertEquals("adjustPreView&&P&&1", sent.get(sent.size() - 1));
        // 王明 and the local client have video open: DOCK
        assertEquals(2, state("SetPreviewMode"));
        AppHost.idle();
        assertTrue(camera.isEnabled());
        assertEquals("摄像头已开", text(a, R.id.tab_camera_title));

        click(a, R.id.action_camera);
        AppHost.idle();
        assertEquals(true, state("MuteCamera"));
        // Turning the camera off sets the preview mode back to 0, as at the start.
        assertEquals(0, state("SetPreviewMode"));
        assertEquals("摄像头已关", text(a, R.id.tab_camera_title));
    }

    @Test
    public void speakerSwitcherMutesAndUnmutes() {
        Activity a = AppHost.open(AppHost.LINK);

        // The switcher's child 1 is shown while muted and child 0 while unmuted; it stays disabled
        // until the idle.
        ImageSwitcher speaker = (ImageSwitcher) click(a, R.id.action_mute_speaker);
        assertEquals(true, state("MuteSpeaker"));
        assertFalse(speaker.isEnabled());
        AppHost.idle();
        assertTrue(speaker.isEnabled());
        assertEquals(1, speaker.getDisplayedChild());

        click(a, R.id.action_mute_speaker);
        AppHost.idle();
        assertEquals(false, state("MuteSpeaker"));
        assertEquals(0, speaker.getDisplayedChild());
    }

    @Test
    public void cameraSwitcherTogglesFrontAndBack() {
        Activity a = AppHost.open(AppHost.LINK);
        // The camera device starts at 1 and each click toggles it between 1 and 0.
        assertEquals(1, state("SetCameraDevice"));

        View switcher = click(a, R.id.action_camera_switcher);
        AppHost.idle();
        assertEquals(0, state("SetCameraDevice"));
        assertTrue(switcher.isEnabled());

        click(a, R.id.action_camera_switcher);
        AppHost.idle();
        assertEquals(1, state("SetCameraDevice"));
    }

    @Test
    public void attendeesTabListsOthersWithoutRecorder() {
        // An empty peer list, so the call starts with no one else in the room.
        System.setProperty("pelsaren.peers", "");
        Activity a = AppHost.open(AppHost.LINK);

        click(a, R.id.action_attendees);
        // With no others present, the tab shows a toast and starts no list screen.
        assertEquals("暂无其他参会人", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Both peers join, but only the one without role R appears in the attendee_data extra.
        ShadowMibevoApplication.peerJoins("王明", "D");
        ShadowMibevoApplication.peerJoins("Recorder", "R");
        AppHost.idle();
        click(a, R.id.action_attendees);
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(AttendeeListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Collections.singletonList("王明"), list.getStringArrayListExtra("attendee_data"));
    }

    @Test
    public void quitByMenuOrBackUninitializesLogsLeaveAndCloses() throws Exception {
        Activity a = AppHost.open(AppHost.LINK);

        // Cancel closes the sheet and leaves the call running.
        menu(a, R.id.action_quit);
        sheet(a, "取消").performClick();
        AppHost.idle();
        assertNull(sheet(a, "退出会议"));
        assertFalse(a.isFinishing());

        // The back key opens the same sheet; confirming quits.
        a.onBackPressed();
        AppHost.idle();
        sheet(a, "退出会议").performClick();
        AppHost.idle();
        assertTrue(a.isFinishing());
        // Quitting disposes the SDK once and sends a leave event with callAction 2.
        assertEquals(1, count("Dispose"));
        assertEquals(2, lastEvent().getInt("callAction"));
    }

    @Test
    public void showVideoMenuItemShowsTheVideo() {
        Activity a = AppHost.open(AppHost.LINK);

        menu(a, R.id.action_show);
        // The show menu item calls ShowVideo once.
        assertEquals(1, count("ShowVideo"));
    }

    @Test
    public void sdkEventsAreHandled() throws Exception {
        Activity a = AppHost.open(AppHost.LINK);

        // Client event 2401 has no handler and is only logged under the MibevoSample tag.
        ShadowMibevoApplication.clientEvent(2401);
        AppHost.idle();
        assertTrue(ShadowLog.getLogsForTag("MibevoSample").stream().anyMatch(log -> log.msg.equals(
                "Received unhandled client event: MIBEVO_CLIENT_OUT_EVENT_ENABLED_BUTTON_BAR")));

        // The count is read first because opening the screen may already have hidden the toolbar;
        // the button bar event adds exactly one more.
        int hidden = count("HideToolBar");
        ShadowMibevoApplication.buttonBarEnabled();
        AppHost.idle();
        assertEquals(hidden + 1, count("HideToolBar"));

        // signed out: join again
        ShadowMibevoApplication.clientEvent(2304);
        AppHost.idle();
        // The second Join comes from the sign-out event; the first came from opening the link.
        assertEquals(2, count("Join"));

        // client start error: quit, then the screen is made again and joins
        ShadowMibevoApplication.clientStartError();
        AppHost.idle();
        // The old screen is destroyed and a new one builds the SDK again, so Construct reaches 2
        // and Join 3.
        assertTrue(a.isDestroyed());
        assertEquals(2, count("Construct"));
        assertEquals(3, count("Join"));

        ShadowMibevoApplication.callEnded();
        AppHost.idle();
        // front() is the screen made after the restart; ending the call closes it and disposes a
        // second time.
        assertTrue(AppHost.front().isFinishing());
        assertEquals(2, count("Dispose"));
        assertEquals(2, lastEvent().getInt("callAction"));
    }

    @Test
    public void noNetworkOrSdkFailureLeavesTheScreenInert() {
        // Makes SDK construction fail, so the screen shows a toast and does not join.
        ShadowMibevoApplication.failConstruct(true);
        Activity a = AppHost.open(AppHost.LINK);
        assertEquals("Initialization Failed!\nCheck network connection.", ShadowToast.getTextOfLatestToast());
        // With no SDK the mic tab does nothing: no MuteMicrophone call and the screen stays open.
        click(a, R.id.action_mic);
        assertEquals(0, count("MuteMicrophone"));
        assertFalse(a.isFinishing());

        ShadowMibevoApplication.failConstruct(false);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the app stops before constructing the SDK: Construct stays 0 and
        // Join is never set.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppHost.open(AppHost.LINK);
        assertEquals("Network Unavailable!\nCheck network connection.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("Construct"));
        assertNull(state("Join"));
    }

    @Test
    public void linkWithWrongTelOpensNoCallScreen() {
        // A link with a different tel number is rejected with a toast before any call screen
        // opens, so open returns null.
        Activity a = AppHost.open(AppHost.LINK.replace("13800000001", "13900000009"));

        assertNull(a);
        assertEquals("手机号错误", ShadowToast.getTextOfLatestToast());
        assertNull(state("Join"));
    }
}
