/*
 * Holds the integer codes the client uses for results and outgoing events: transport failures
 * numbered 1–88, HTTP statuses, one application-level success code, and event codes from 100 to
 * 3000 bracketed by a minimum and a maximum. There is no logic; any logic lives in the code that
 * compares numbers with these fields. Event numbers are grouped in blocks by hundreds or tens. In
 * several blocks a base value is followed by progress and end values one and two higher.
 */
package com.pelsaren.app.util;

/**
 * Only public static final int fields initialised with literals, so each is a compile-time
 * constant that Java copies into the classes using it; after changing a value here, those classes
 * must be recompiled or they keep the old number.
 */
public class Contains {
	/**
	 * Error codes and event codes share one int space and overlap: 200, 301, 500 and 1000
	 * each name both an error and an event. A bare number only has meaning once the caller knows
	 * which kind it came from.
	 */
	public static final int MIBEVO_CLIENT_ERROR_NONE = 0;

	// CURL errors
	public static final int MIBEVO_CLIENT_ERROR_TCP_UNSUPPORTED_PROTOCOL = 1;
	/**
	 * The transport group is sparse: 1–9, then 18, 22, 27, 28 and on up to 88, so a range test
	 * such as code < 10 misses most of it, while a test against the exact constant does not.
	 */
	public static final int MIBEVO_CLIENT_ERROR_TCP_FAILED_INIT = 2;
	public static final int MIBEVO_CLIENT_ERROR_TCP_URL_MALFORMAT = 3;
	public static final int MIBEVO_CLIENT_ERROR_TCP_NOT_BUILT_IN = 4;
	public static final int MIBEVO_CLIENT_ERROR_TCP_COULD_NOT_RESOLVE_PROXY = 5;
	public static final int MIBEVO_CLIENT_ERROR_TCP_COULD_NOT_RESOLVE_HOST = 6;
	public static final int MIBEVO_CLIENT_ERROR_TCP_COULD_NOT_CONNECT = 7;
	public static final int MIBEVO_CLIENT_ERROR_TCP_FTP_WEIRD_SERVER_REPLY = 8;
	public static final int MIBEVO_CLIENT_ERROR_TCP_REMOTE_ACCESS_DENIED = 9;
	public static final int MIBEVO_CLIENT_ERROR_TCP_PARTIAL_FILE = 18;
	public static final int MIBEVO_CLIENT_ERROR_TCP_HTTP_RETURNED_ERROR = 22;
	/**
	 * Declared ahead of OUT_OF_MEMORY yet one higher; declaration order in this class has no
	 * effect, only the value counts.
	 */
	public static final int MIBEVO_CLIENT_ERROR_TCP_OPERATION_TIMED_OUT = 28;
	public static final int MIBEVO_CLIENT_ERROR_TCP_OUT_OF_MEMORY = 27;
	public static final int MIBEVO_CLIENT_ERROR_TCP_HTTP_POST_ERROR = 34;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_CONNECT_ERROR = 35;
	public static final int MIBEVO_CLIENT_ERROR_TCP_FUNCTION_NOT_FOUND = 41;
	public static final int MIBEVO_CLIENT_ERROR_TCP_ABORTED_BY_CALLBACK = 42;
	public static final int MIBEVO_CLIENT_ERROR_TCP_BAD_FUNCTION_ARGUMENT = 43;
	public static final int MIBEVO_CLIENT_ERROR_TCP_INTERFACE_FAILED = 45;
	public static final int MIBEVO_CLIENT_ERROR_TCP_TOO_MANY_REDIRECTS = 47;
	public static final int MIBEVO_CLIENT_ERROR_TCP_UNKNOWN_OPTION = 48;
	public static final int MIBEVO_CLIENT_ERROR_TCP_PEER_FAILED_VERIFICATION = 51;
	public static final int MIBEVO_CLIENT_ERROR_TCP_GOT_NOTHING = 52;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_ENGINE_NOT_FOUND = 53;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_ENGINE_SET_FAILED = 54;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SEND_ERROR = 55;
	public static final int MIBEVO_CLIENT_ERROR_TCP_RECV_ERROR = 56;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_CERT_PROBLEM = 58;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_CIPHER = 59;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_CACERT = 60;
	public static final int MIBEVO_CLIENT_ERROR_TCP_BAD_CONTENT_ENCODING = 61;
	public static final int MIBEVO_CLIENT_ERROR_TCP_FILE_SIZE_EXCEEDED = 63;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SEND_FAIL_REWIND = 65;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_ENGINE_INIT_FAILED = 66;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_SHUTDOWN_FAILED = 80;
	public static final int MIBEVO_CLIENT_ERROR_TCP_AGAIN = 81;
	public static final int MIBEVO_CLIENT_ERROR_TCP_SSL_ISSUER_ERROR = 83;
	/**
	 * 88 is the highest transport code and lies below OUT_EVENT_MIN (99), so no value in this
	 * group can pass an event-range check.
	 */
	public static final int MIBEVO_CLIENT_ERROR_TCP_CHUNK_FAILED = 88;

	// HTTP errors
	public static final int MIBEVO_CLIENT_ERROR_HTTP_200_OK = 200;
	/**
	 * Each HTTP value equals the status number itself, so a received status needs no translation;
	 * 200, 301 and 302 are success or redirect statuses, so membership in this group alone doesn't
	 * mean the request failed.
	 */
	public static final int MIBEVO_CLIENT_ERROR_HTTP_301_REDIRECT = 301;
	public static final int MIBEVO_CLIENT_ERROR_HTTP_302_REDIRECT = 302;
	public static final int MIBEVO_CLIENT_ERROR_HTTP_401_UNAUTHORIZED = 401;
	public static final int MIBEVO_CLIENT_ERROR_HTTP_404_NOT_IMPLEMENTED = 404;
	public static final int MIBEVO_CLIENT_ERROR_HTTP_407_PROXY_AUTHENTICATION_REQUIRED = 407;
	public static final int MIBEVO_CLIENT_ERROR_HTTP_408_TIMED_OUT = 408;
	public static final int MIBEVO_CLIENT_ERROR_HTTP_500_SERVER_ERROR = 500;
	/**
	 * All HTTP values (200–501) and SOAP_SUCCESS (1000) fall between OUT_EVENT_MIN and
	 * OUT_EVENT_MAX, so those bounds cannot tell one of these errors from an event.
	 */
	public static final int MIBEVO_CLIENT_ERROR_HTTP_501_NOT_IMPLEMENTED = 501;

	// Application-layer errors
	public static final int MIBEVO_CLIENT_ERROR_SOAP_SUCCESS = 1000;

	// Events

	public static final int MIBEVO_CLIENT_OUT_EVENT_MIN = 99;

	/**
	 * 100 is the lowest event value and no constant uses 99, so the minimum works as an exclusive
	 * lower bound: code > OUT_EVENT_MIN admits this event.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_USER_MESSAGE = 100;

	// Application level events

	// Logic started
	public static final int MIBEVO_CLIENT_OUT_EVENT_LOGIC_STARTED = 200;

	// Application exit
	public static final int MIBEVO_CLIENT_OUT_EVENT_APP_EXIT = 500;

	// Portal sign-in events
	public static final int MIBEVO_CLIENT_OUT_EVENT_SIGN_IN = 300;

	public static final int MIBEVO_CLIENT_OUT_EVENT_SIGN_OUT = 301;

	// Subscriber events
	public static final int MIBEVO_CLIENT_OUT_EVENT_SUBSCRIBING = 400;

	// Connection events

	// Retrying a connection
	public static final int MIBEVO_CLIENT_OUT_EVENT_RETRYING = 1000;

	// Retry progress
	public static final int MIBEVO_CLIENT_OUT_EVENT_RETRY_PROGRESS = 1001;

	// Joining a call
	public static final int MIBEVO_CLIENT_OUT_EVENT_JOINING = 900;

	// Join progress
	public static final int MIBEVO_CLIENT_OUT_EVENT_JOIN_PROGRESS = 901;

	// Calling
	public static final int MIBEVO_CLIENT_OUT_EVENT_CALLING = 800;

	// Call progress
	public static final int MIBEVO_CLIENT_OUT_EVENT_CALL_PROGRESS = 801;

	// Calling stopped
	public static final int MIBEVO_CLIENT_OUT_EVENT_END_CALLING = 802;

	// Processing stopped
	public static final int MIBEVO_CLIENT_OUT_EVENT_END_PROCESSING = 1100;

	// Ringing
	public static final int MIBEVO_CLIENT_OUT_EVENT_RINGING = 700;

	// Ring progress
	public static final int MIBEVO_CLIENT_OUT_EVENT_RING_PROGRESS = 701;

	// Ringing stopped
	public static final int MIBEVO_CLIENT_OUT_EVENT_END_RINGING = 702;

	// Conference events
	public static final int MIBEVO_CLIENT_OUT_EVENT_CONFERENCE_ACTIVE = 1200;

	/**
	 * The call, ring, join and retry groups count up from a base (800 calling, 801 progress, 802
	 * end), but the conference group is declared out of order: 1200, 1204, 1201, 1203, 1202; check
	 * every value in a block before picking a new number, not just the last one declared.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_CONFERENCE_ACTIVE_AFTER_RETRY = 1204;

	public static final int MIBEVO_CLIENT_OUT_EVENT_CONFERENCE_ENDED = 1201;

	public static final int MIBEVO_CLIENT_OUT_EVENT_CONFERENCE_CLEARED = 1203;

	public static final int MIBEVO_CLIENT_OUT_EVENT_PARTICIPANTS_CHANGED = 1202;

	// Remote sources
	public static final int MIBEVO_CLIENT_OUT_EVENT_REMOTE_SOURCE_ADDED = 1210;

	public static final int MIBEVO_CLIENT_OUT_EVENT_REMOTE_SOURCE_REMOVED = 1211;

	// Share events
	public static final int MIBEVO_CLIENT_OUT_EVENT_ADD_SHARE = 1600;

	public static final int MIBEVO_CLIENT_OUT_EVENT_REMOVE_SHARE = 1601;

	/**
	 * Share events fill 1600–1602; SHARE_CLOSED is a separate code from SHARED_WINDOW_CLOSED
	 * (2850) in the shared window group.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_SHARE_CLOSED = 1602;

	// Device events
	public static final int MIBEVO_CLIENT_OUT_EVENT_DEVICE_SELECT = 600;

	public static final int MIBEVO_CLIENT_OUT_EVENT_DEVICES_CHANGED = 601;

	public static final int MIBEVO_CLIENT_OUT_EVENT_DEVICE_SELECTION_CHANGED = 602;
	public static final int MIBEVO_CLIENT_OUT_EVENT_SELECTED_DEVICE_ON_OS_CHANGED = 603;

	// Mute state events
	public static final int MIBEVO_CLIENT_OUT_EVENT_MUTED_AUDIO_IN = 1500;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MUTED_AUDIO_OUT = 1501;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MUTED_VIDEO = 1502;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MUTED_SERVER_AUDIO_IN = 1503;
	/**
	 * Mute events run 1500–1504: local audio in, audio out and video, then the server-side
	 * audio-in and video mutes.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_MUTED_SERVER_VIDEO = 1504;

	// Incoming call
	public static final int MIBEVO_CLIENT_OUT_EVENT_INCOMING_CALL = 1300;

	/**
	 * Incoming call start and end pair at 1300 and 1301, the same base-plus-one pattern used by
	 * the other call groups.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_END_INCOMING_CALL = 1301;

	// Preview
	public static final int MIBEVO_CLIENT_OUT_EVENT_PREVIEW = 1400;

	// Video
	public static final int MIBEVO_CLIENT_OUT_EVENT_RESIZE = 1700;

	// Participants Limit
	public static final int MIBEVO_CLIENT_OUT_EVENT_PARTICIPANTS_LIMIT = 1800;

	// Echo Cancellation
	public static final int MIBEVO_CLIENT_OUT_EVENT_ECHO_DETECTED = 1900;

	// Input events from user
	public static final int MIBEVO_CLIENT_OUT_EVENT_KEYDOWN = 2000;
	public static final int MIBEVO_CLIENT_OUT_EVENT_KEYUP = 2001;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MOUSE_DOWN = 2002;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MOUSE_UP = 2003;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MOUSE_MOVE = 2004;
	public static final int MIBEVO_CLIENT_OUT_EVENT_MOUSE_SCROLL = 2005;
	public static final int MIBEVO_CLIENT_OUT_EVENT_TOUCH = 2006;
	/**
	 * Input events use consecutive values 2000–2007, so the whole set can be matched with code >=
	 * KEYDOWN && code <= FLOATING_WINDOW; putting a non-input event into that range would break
	 * such a test.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_FLOATING_WINDOW = 2007;

	// FECC
	public static final int MIBEVO_CLIENT_OUT_EVENT_FECC_LIST_UPDATED = 2100;
	public static final int MIBEVO_CLIENT_OUT_EVENT_CONTROL_CAMERA = 2101;
	public static final int MIBEVO_CLIENT_OUT_EVENT_CONFERENCE_INFO_UPDATE = 2103;
	public static final int MIBEVO_CLIENT_OUT_EVENT_FECC_STATUS_UPDATE = 2104;
	public static final int MIBEVO_CLIENT_OUT_EVENT_PARTICIPANT_BUTTON_CLICK = 2105;
	/**
	 * FECC and related codes span 2100–2105 with no gap, but 2102 is declared last, after 2105.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_SET_PARTICIPANT_VIDEO_MODE_DONE = 2102;

	// Media control
	public static final int MIBEVO_CLIENT_OUT_EVENT_MEDIA_CONTROL = 2200;

	// Status bar enabled state
	public static final int MIBEVO_CLIENT_OUT_EVENT_ENABLED_STATUS_BAR = 2400;

	// Button bar enabled state
	public static final int MIBEVO_CLIENT_OUT_EVENT_ENABLED_BUTTON_BAR = 2401;

	// Selected participants changed
	public static final int MIBEVO_CLIENT_OUT_EVENT_SELECTED_PARTICIPANTS_CHANGED = 2450;

	// Events for Login/Logout purposes

	public static final int MIBEVO_CLIENT_OUT_EVENT_LOGIN = 2300;

	/**
	 * Login-related events fill 2300–2306 with no gaps.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_LICENSE = 2301;

	public static final int MIBEVO_CLIENT_OUT_EVENT_LINKED = 2302;

	public static final int MIBEVO_CLIENT_OUT_EVENT_SIGNED_IN = 2303;

	public static final int MIBEVO_CLIENT_OUT_EVENT_SIGNED_OUT = 2304;

	public static final int MIBEVO_CLIENT_OUT_EVENT_ROOM_LINK = 2305;

	public static final int MIBEVO_CLIENT_OUT_EVENT_CLIENT_VERSION_ON_SERVER = 2306;

	// Conference room settings control
	public static final int MIBEVO_CLIENT_OUT_EVENT_CONTROL_CONFERENCE_ROOM_SETTINGS = 2820;

	// Lecture mode
	public static final int MIBEVO_CLIENT_OUT_EVENT_LECTURE_MODE_STAGE = 2800;
	public static final int MIBEVO_CLIENT_OUT_EVENT_LECTURE_MODE_PRESENTER_CHANGED = 2802;
	public static final int MIBEVO_CLIENT_OUT_EVENT_LECTURE_HAND_CLEARED = 2803;

	// Pre-call device test
	public static final int MIBEVO_CLIENT_OUT_EVENT_PRECALL_TEST_DEVICE = 2830;

	// Raw video
	public static final int MIBEVO_CLIENT_OUT_EVENT_SELF_VIEW_VIDEO_FRAME_RECEIVED = 2812;
	/**
	 * The frame-received codes form 2810–2812 across the raw video and raw audio groups, with self
	 * view at 2812 and audio at 2810.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_VIDEO_FRAME_RECEIVED = 2811;

	// Raw audio
	public static final int MIBEVO_CLIENT_OUT_EVENT_AUDIO_FRAME_RECEIVED = 2810;

	// Shared window / screen
	public static final int MIBEVO_CLIENT_OUT_EVENT_SHARED_WINDOW_CLOSED = 2850;
	public static final int MIBEVO_CLIENT_OUT_EVENT_SHARED_SCREEN_DISCONNECTED = 2851;

	// Conference control
	public static final int MIBEVO_CLIENT_OUT_EVENT_CONFERENCE_CONTROL_ALL_PARTICIPANTS = 2855;

	/**
	 * 2860 sits in the 28xx block with lecture, raw media, shared window and pre-call codes, so
	 * the hundreds digit does not identify a category there.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_NETWORK_INTERFACE_CHANGED = 2860;

	// Alarms Manager Events
	public static final int MIBEVO_CLIENT_OUT_EVENT_ALARMS_RAISED = 2700;
	public static final int MIBEVO_CLIENT_OUT_EVENT_ALARMS_CLEARED = 2701;

	// Performance based alarms
	public static final int MIBEVO_CLIENT_OUT_EVENT_CPU_USAGE_ACTIONS = 2720;

	public static final int MIBEVO_CLIENT_OUT_EVENT_CALL_STATE = 2500;

	public static final int MIBEVO_CLIENT_OUT_EVENT_GROUP_CHAT = 2600;
	public static final int MIBEVO_CLIENT_OUT_EVENT_PRIVATE_CHAT = 2601;

	/**
	 * The 27xx block mixes alarm codes (2700, 2701, 2720) with portal codes (2710, 2715), so
	 * grouping by hundreds doesn't identify a category here either.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_PORTAL_PREFIX = 2710;
	public static final int MIBEVO_CLIENT_OUT_EVENT_PORTAL_FEATURES = 2715;

	public static final int MIBEVO_CLIENT_OUT_EVENT_PORTAL_SERVICE = 3000;

	/**
	 * The upper bound is far above the highest event (3000); every event here satisfies
	 * OUT_EVENT_MIN < code < OUT_EVENT_MAX, and a new event must stay below 99999 to keep passing
	 * that check.
	 */
	public static final int MIBEVO_CLIENT_OUT_EVENT_MAX = 99999;

}
