/*
 * Tracks each conference participant's camera on/off state, keyed by URI, from group chat
 * notifications and from the local user's own status, and picks the preview layout from those
 * counts. Outgoing status is encoded as feature code, separator, user type, separator, status, and
 * sent through the app's group chat notify. Incoming messages are checked, decoded and merged into
 * the shared map, then reported to an optional listener. When the participant list changes,
 * entries for URIs no longer present are dropped, except the local entry. All state sits in one
 * static instance reached through me(), and the class does no locking of its own.
 */
package com.pelsaren.app.feature;

import android.util.Log;

import com.pelsaren.app.session.ConferenceInfo;
import com.mibevo.MibevoAndroidJniApplication;
import com.mibevo.feature.Participant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * 
 * 视频状态
 */

public class VideoStatusManager {
	private final static String TAG = VideoStatusManager.class.getSimpleName();
	/**
	 * Created eagerly at class load; the static entry points all work on this single instance's
	 * map.
	 */
	private static VideoStatusManager mgr = new VideoStatusManager();
	/**
	 * Key under which the local user's own status is stored; onParticipantNumChanged never removes
	 * it.
	 */
	private static String LOCAL_URI = "scip:CsAPI1513666566-2e574-a500000000000000-4b00000000000000;transport=TCP";
	/**
	 * Separator between fields of an encoded message, e.g. "adjustPreView&&P&&1".
	 */
	final static String VIDEO_STATUS_MESSAGE_SEP = "&&" ;
	
	
	@Deprecated
	private static Participant[] participants;
	/**
	 * URI to status map shared by every method; entries are only created by onReceivedMessage or
	 * setCurrentParticipantVideoStatus, both of which first require the status to be "0" or "1".
	 */
	private Map<String , ParticipantVideoStatus>  statues = new HashMap<String , ParticipantVideoStatus>();
	
	public static VideoStatusManager me() {
		return mgr;
	}
	
	/**
	 * Records the local status without sending it; broadcastParticipantVideoStatus sends without
	 * recording, so callers need both to update the local count and inform others.
	 */
	public static void updateCurrentParticipantVideoStatus(String videoStatus) {
		mgr.setCurrentParticipantVideoStatus(videoStatus); //this resides as a status variable not a message
	}

	/**
	 * An invalid status throws before anything is sent; an invalid userType makes the encoder log
	 * and return null, and that null is still handed to GroupChatSendNotify.
	 */
	public static void broadcastParticipantVideoStatus(final MibevoAndroidJniApplication app , String videoStatus , String userType) {
		if (!mgr.checkVideoStatus(videoStatus)) {
			throw new RuntimeException("fatal: invalid video status : "+videoStatus);
		}
		String encoded = mgr.encodeVideoStatusMessage(videoStatus,userType);
		app.GroupChatSendNotify(encoded);
	}
	
	static final int PREVIEW_MODE_NONE = 0 ;
	static final int PREVIEW_MODE_PIP = 1 ;
	static final int PREVIEW_MODE_DOCK = 2 ;
	
	/**
	 * With 3 entries of which 2 are open the mode becomes DOCK; with 1 open, or with only one
	 * entry in total, it is NONE.
	 */
	public static void resetVideoPreviewMode(final MibevoAndroidJniApplication app) {
		if (me().getParticipantNumTotal() <= 1) {
			app.SetPreviewMode(PREVIEW_MODE_NONE);
		}else {
			if (me().getParticipantNumDidVideoOpen() <= 1) {
				app.SetPreviewMode(PREVIEW_MODE_NONE);
			} else {
				app.SetPreviewMode(PREVIEW_MODE_DOCK);
			}
		}
	}
	
	public static void setVideoPreviewModeNONE(final MibevoAndroidJniApplication app) {
		app.SetPreviewMode(PREVIEW_MODE_NONE);
	}
	

	
	/**
	 * With several participants, returns the only one whose URI has no map entry yet, throws if
	 * every URI already has one, and returns null if two or more lack one; a single participant is
	 * returned directly.
	 */
	@Deprecated
	private static Participant findCurrentParticipant() {
		Participant current = null; 
		if (participants != null) {
			if (participants.length > 1) {
				final List<Participant> candidates = new ArrayList<Participant>();
				for (final Participant p : participants) {
					if (!mgr.statues.containsKey(p.getUri())) {
						candidates.add(p);
					}
				}
				if (candidates.size() == 1) {
					current = candidates.get(0);
				} else if (candidates.size() == 0) {
					throw new RuntimeException("fatal: never get here , should not try to find anymore");
				}
			} else if (participants.length == 1 ){
				current = participants[0];
			}
		}
		return current;
	}
	
	/**
	 * Only removes departed URIs; new participants are not added here and appear in the map only
	 * once a status message arrives from them.
	 */
	public static void onParticipantNumChanged(Participant[] ps , VideoStatusChangedListener hook ) {
		participants = ps;
		Map<String , ParticipantVideoStatus> map = mgr.statues;
		// step 1: 过滤条件
		Map<String, String> filter = new HashMap<String, String>();
		for (final Participant p : ps) {
			filter.put(p.getUri(), p.getUri());
		}
		// step 2: 找出主动离开的参与者, 移除之
		Map<String , String> removed = new HashMap<String, String>(); 
		for (Iterator<Entry<String, ParticipantVideoStatus>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ParticipantVideoStatus> entry = it.next();
			if (!filter.containsKey(entry.getKey())) {
				removed.put(entry.getKey(), entry.getKey());
			}
		}
		removed.remove(LOCAL_URI);
		for (final Iterator<Entry<String, String>> it = removed.entrySet().iterator(); it.hasNext(); ) {
			final Map.Entry<String, String> entry = it.next();
			final ParticipantVideoStatus vs = map.get(entry.getKey());
			map.remove(entry.getKey());
			// The entry is read before removal so the listener still gets the leaving
			// participant's name and user type.
			if (hook != null) {
				hook.onLeavingConference(vs.getUri(), vs.getName(), vs.getUserType());
			}
			Log.i(TAG , "Participant has been removed from the map which URI="+ entry.getKey());
		}
	}
	
	/**
	 * Non-matching chat messages are dropped silently except for a log line; a known sender's
	 * entry only gets its status updated, so a changed name or user type in a later message is not
	 * stored.
	 */
	public static void onReceivedMessage(String uri, String displayName, String message ,  VideoStatusChangedListener hook) {
		if (!mgr.validateVideoStatusMessage(message)) {
			Log.w(TAG , "Receive unknown group chat message, just ignore it");
			
			return ;
		}
		String videoStatus =null;
		String userType= null;
		// For "adjustPreView&&P&&1" this yields {"P", "1"}, so userType is "P" and videoStatus
		// "1".
		String[] ss = mgr.decodeVideoStatusMessage(message);
		if (ss != null && ss.length == 2) {
			 userType = ss[0];
			 videoStatus = ss[1];
		} else {
			Log.i(TAG, "Warning: Received unknown GroupChat message: " + message);
		}
		Map<String , ParticipantVideoStatus> map = mgr.statues;
		// A decode that did not give two parts leaves videoStatus null, so this check also ends
		// processing for malformed messages.
		if (!mgr.checkVideoStatus(videoStatus)) {
			Log.w(TAG , "Fail to get videoStatus parse from the  videoStatus message!");
			return ;
		}
		if (map.containsKey(uri)) {
			ParticipantVideoStatus obj = map.get(uri);
			obj.setVideoStatus(videoStatus);
		} else {
			map.put(uri, new ParticipantVideoStatus(uri ,displayName , videoStatus,userType ));
		}	
		if (hook != null) {
			hook.onVideoStatusChanged(uri, displayName, videoStatus , userType);
		}
	}
	
	/**
	 * Throws rather than returning null when the URI has no entry.
	 */
	public String getDisplayName(String uri) {
		if (!statues.containsKey(uri)) {
			throw new RuntimeException("fatal: no display name for uri="+uri);
		}
		return statues.get(uri).getName();
	}
	
	public String getVideoStatus(String uri) {
		if (!statues.containsKey(uri)) {
			throw new RuntimeException("fatal: no videoStatus for uri="+uri);
		}
		return statues.get(uri).getVideoStatus();
	}
	
	public int getParticipantNum() {
		return statues.keySet().size();
	}
	
	/**
	 * Creates the local entry on first use, taking name and user type from ConferenceInfo; later
	 * calls only change the status.
	 */
	public void setCurrentParticipantVideoStatus(String videoStatus) {
		if (!checkVideoStatus(videoStatus)) {
			throw new RuntimeException ("Invalid video status : "+ videoStatus);
		}
		
		if (!statues.containsKey(LOCAL_URI)) {
			String name = ConferenceInfo.me().getGuestName();
			String userType = ConferenceInfo.me().getUserType();
			ParticipantVideoStatus vs = new ParticipantVideoStatus(LOCAL_URI ,name , videoStatus , userType);
			statues.put(LOCAL_URI , vs );
		} else {
			ParticipantVideoStatus pvs = statues.get(LOCAL_URI);
			pvs.setVideoStatus(videoStatus);
		}
	}
	
	public int getParticipantNumTotal() {
		return statues.size();
	}
	/**
	 * Map values hold only "0" or "1" because both insert paths check the status, so
	 * getVideoStatus() is not null here.
	 */
	public int getParticipantNumDidVideoOpen() {
		int n = 0;
		for (final Iterator<Entry<String, ParticipantVideoStatus>> it = statues.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<String, ParticipantVideoStatus> e = it.next();
			if (e.getValue().getVideoStatus().compareTo("1")==0) {
				n++;
			}
		}
		return n;
	}
	
	public int getParticipantNumDidVideoClose() {
		int n = 0;
		for (final Iterator<Entry<String , ParticipantVideoStatus>> it = statues.entrySet().iterator(); it.hasNext();) {
			final Map.Entry<String, ParticipantVideoStatus> e = it.next();
			if (e.getValue().getVideoStatus().compareTo("0")==0) {
				n++;
			}
		}
		return n;
	}
	/**
	 * 
	 * @param videoStatusMessage
	 * @return array, index 0 for userType , 1 for videoStatus
	 */
	private String[] decodeVideoStatusMessage(String videoStatusMessage) {
		// Skips the 13-character feature code and the 2-character separator, e.g.
		// "adjustPreView&&D&&0" leaves "D&&0".
		String s = videoStatusMessage.substring(ParticipantVideoStatus.VIDEO_STATUS_FEATURE_CODE.length() + VIDEO_STATUS_MESSAGE_SEP.length(), videoStatusMessage.length());
		String[] ss ;
		if (s.contains(VIDEO_STATUS_MESSAGE_SEP)) {
			ss = s.split(VIDEO_STATUS_MESSAGE_SEP);
		} else {
			Log.e(TAG , "Fatal: invalid video status message ="+videoStatusMessage);
			// Returns the whole original message as a single element, which the caller treats as
			// unknown.
			ss = new String[]{videoStatusMessage};
		}
		return ss;
	}
	
	/**
	 * Returns null unless the status is "0" or "1" and userType is "D", "P" or "A".
	 */
	private String encodeVideoStatusMessage(String videoStatus ,String userType) {
		String encoded  = null;
		if (checkVideoStatus(videoStatus) && checkUserType(userType)) {
			encoded = String.format("%s%s%s%s%s", ParticipantVideoStatus.VIDEO_STATUS_FEATURE_CODE , VIDEO_STATUS_MESSAGE_SEP , userType,VIDEO_STATUS_MESSAGE_SEP , videoStatus );
		} else {
			Log.w(TAG ,"Warning: invalid videoStatus="+videoStatus +"or userType="+userType);
		}
		return encoded ;
	}
	
	private boolean validateVideoStatusMessage(String videoStatusMessage) {
		// Requires the literal feature code followed by the separator at the very start of the
		// message.
		return videoStatusMessage != null && videoStatusMessage.length() != 0 && videoStatusMessage.startsWith("adjustPreView"+VIDEO_STATUS_MESSAGE_SEP);
	}
	private boolean checkVideoStatus(String videoStatus) {
		return videoStatus != null && (videoStatus.compareTo("1")==0 || videoStatus.compareTo("0")==0);
	}
	private boolean checkUserType(String userType) {
		return userType != null && (userType.compareTo("D")==0 || userType.compareTo("P")==0 || userType.compareTo("A")== 0) ;
	}
	
	/**
	 * Clears every entry, the local one included.
	 */
	public void reset() {
		statues.clear();
	}
	
	 /**
	  * 视频状态监听器
	  *
	  */
	 public static interface VideoStatusChangedListener {
		 void onVideoStatusChanged(String uri, String displayName, String videoStatus ,String userType );
		 void onLeavingConference(String uri, String displayName ,String userType);
	 }
}
