/*
 * Plain holder for one conference participant's video state: URI, display name, status string and
 * user type, all settable after construction.
 */
package com.pelsaren.app.feature;

public class ParticipantVideoStatus {
	
	/**
	 * Prefix that marks a group chat message as a video status message; the manager checks and
	 * strips it before reading the rest.
	 */
	public static final String VIDEO_STATUS_FEATURE_CODE = "adjustPreView";
	public static final String VIDEO_STATUS_OPEN = "1" ;
	public static final String VIDEO_STATUS_CLOSE = "0" ;
	private String name ;
	private String uri ;
	private String videoStatus ; //0 : close ; 1: open
	private String userType ;
	
	public ParticipantVideoStatus () {}
	/**
	 * Takes uri before name, unlike the field order above.
	 */
	public ParticipantVideoStatus(String uri , String name , String videoStatus , String userType) {
		this.name = name ;
		this.uri = uri ;
		this.videoStatus = videoStatus ;
		this.userType = userType ;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUri() {
		return uri;
	}
	public void setUri(String uri) {
		this.uri = uri;
	}
	public String getVideoStatus() {
		return videoStatus;
	}
	public void setVideoStatus(String videoStatus) {
		this.videoStatus = videoStatus;
	}
	
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	
}
