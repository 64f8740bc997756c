/*
 * Keeps conference session state in one shared instance reached through me(). It holds the token,
 * order and room identifiers, the user type and doctor name, plan and engagement times, and the
 * server domain used to build base URLs. Callers fill it through setters or through
 * setCurrentUserObject, which copies selected fields out of a JSON user object, and read the
 * values back later.
 */
package com.pelsaren.app.session;

import com.pelsaren.app.util.DateUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Session to hold values related to video conference
 *
 */
public class ConferenceInfo {

    /**
     * Created eagerly when the class loads; me() returns this same object on every call.
     */
    private static final ConferenceInfo inst = new ConferenceInfo();

    /**
     * Key-name constants, none of which is read inside this class. TOKEN_TAG and SCHEME_TOKEN hold
     * the same text.
     */
    public final static String CONFERENCE_URL_TAG = "conference_url";
    public final static String CONFERENCE_MUTE_TAG = "conference_mute";
    public final static String CONFERENCE_MUTE_CAMERA_TAG = "conference_vo";
    public static final String CONFERENCE_GUEST_TAG = "conference_guest";
    public static final String CONFERENCE_KEY_TAG = "conference_key";
    public static final String TOKEN_TAG = "token";
    public static final String APP_NAME_TAG = "app_name";
    public static final String APP_VERSION_TAG = "app_version";

    /**
     * DOCTOR_NAME has the same text as the doctorName key read in setCurrentUserObject, but that
     * method uses its own literal.
     */
    public static final String SCHEME_KEY = "key";
    public static final String SCHEME_ORDER_ID = "orderId";
    public static final String SCHEME_TOKEN = "token";
    public static final String SCHEME_TEL = "customerTel";
    public static final String SCHEME_URL = "url";
    public static final String SCHEME_LOGIN_ID = "loginId";
    public static final String DOCTOR_NAME = "doctorName";

    /**
     * Single-letter user type codes; only DOCTOR_TYPE is checked in this class, by isDoctorUser.
     */
    public static final String USER_TYPE = "userType";
    public static final String DOCTOR_TYPE = "D";
    public static final String PATIENT_TYPE = "P";
    public static final String ASSISTANT_TYPE = "A";

    private String registeredUser;

    private String roomKey;
    private String guestName;

    private String token;
    private String orderId;
    private String roomId;
    private String appName;
    private String appVersion;
    private String doctorName;
    private Date currentPlanTime;
    private Date currentEngagementTime;
    private Date currentEngagementEndTime;
    private Date currentPlanEndTime;
    private int currentPlanDuration = 0;
    private int currentEngagementFlag = 0;
    private String userType;
    private String customerTel;
    /**
     * Holds the last object passed to setCurrentUserObject, kept as the same reference.
     * doctorName, userType and currentPlanTime hold values copied from it.
     */
    private JSONObject currentUserObject;

    /**
     * Null means the DOMAIN default is used, so setDomain(null) returns to that default.
     */
    private String domain;
    private final static String DOMAIN = "conference.example";
    private final static String SCHEMA = "http://";
    private final static String SCHEMAS = "https://";


    public static ConferenceInfo me() {
        return inst;
    }

    public String getUrl() {
        return getUrl(false);
    }

    /**
     * Prefixes the domain with SCHEMAS when secure is true and with SCHEMA otherwise, adding no
     * path or trailing slash. For example, with no domain set, getUrl(true) gives the https prefix
     * followed by DOMAIN.
     */
    public String getUrl(boolean secure) {
        return secure ? SCHEMAS + getDomain() : SCHEMA + getDomain();
    }

    public String getDomain() {
        return domain == null ? DOMAIN:domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getRoomKey() {
        return roomKey;
    }

    public void setRoomKey(String roomKey) {
        this.roomKey = roomKey;
    }

    public String getGuestName() {
        return guestName;
    }

    public void setGuestName(String guestName) {
        this.guestName = guestName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getRegisteredUser() {
        return registeredUser;
    }

    public void setRegisteredUser(String registeredUser) {
        this.registeredUser = registeredUser;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDoctorName() {
        return doctorName;
    }

    public void setDoctorName(String doctorName) {
        this.doctorName = doctorName;
    }

    public boolean isDoctorUser() {
        // A compareTo result of 0 means an exact, case-sensitive match: "D" counts as a doctor,
        // while "d", "P" and null do not. The null check comes first because compareTo would
        // otherwise dereference a null argument.
        return userType != null && DOCTOR_TYPE.compareTo(userType) == 0;
    }

    public JSONObject getCurrentUserObject() {
        return currentUserObject;
    }

    /**
     * Copies doctorName, userType and planTime out of the object only when those keys exist, so
     * missing keys leave the earlier values in place. A null object clears the stored object but
     * keeps the derived fields.
     */
    public void setCurrentUserObject(JSONObject currentUserObject) {
        this.currentUserObject = currentUserObject;
        if (this.currentUserObject != null) {
            // Keys are read in the order doctorName, userType, planTime. A JSONException from one
            // getString skips the keys after it. A ParseException can only come from planTime, so
            // by then the other two values are already stored.
            try {
                if (this.currentUserObject.has("doctorName")) {
                    this.doctorName = currentUserObject.getString("doctorName");
                }
                if (this.currentUserObject.has("userType")) {
                    this.userType = currentUserObject.getString("userType");
                }
                if (this.currentUserObject.has("planTime")) {
                    this.currentPlanTime = DateUtils.parseDateTime(currentUserObject.getString("planTime"));
                }
            } catch (JSONException e) {
                // TODO: handle exception
            } catch (ParseException e) {
                // planTime keeps its earlier value
            }
        }
    }

    public Date getCurrentPlanTime() {
        return currentPlanTime;
    }

    public void setCurrentPlanTime(Date currentPlanTime) {
        this.currentPlanTime = currentPlanTime;
    }

    public int getCurrentPlanDuration() {
        return currentPlanDuration;
    }

    public void setCurrentPlanDuration(int currentPlanDuration) {
        this.currentPlanDuration = currentPlanDuration;
    }

    /**
     * Stored on its own; this class never computes it from currentPlanTime and
     * currentPlanDuration, so the three are not kept in step here.
     */
    public Date getCurrentPlanEndTime() {
        return currentPlanEndTime;
    }

    public void setCurrentPlanEndTime(Date currentPlanEndTime) {
        this.currentPlanEndTime = currentPlanEndTime;
    }

    public int getCurrentEngagementFlag() {
        return currentEngagementFlag;
    }

    public void setCurrentEngagementFlag(int currentEngagementFlag) {
        this.currentEngagementFlag = currentEngagementFlag;
    }

    public Date getCurrentEngagementTime() {
        // Throws RuntimeException on every call, as does the setter below, so
        // currentEngagementTime is never read or written through these accessors.
        throw new RuntimeException("Not required");
    }

    public void setCurrentEngagementTime(Date engagementDate) {
        throw new RuntimeException("Not required");
    }

    public Date getCurrentEngagementEndTime() {
        return currentEngagementEndTime;
    }

    public void setCurrentEngagementEndTime(Date engagementEndTime) {
        this.currentEngagementEndTime = engagementEndTime;
    }

    public String getUserType() {
        return userType;
    }

    /**
     * Setting userType directly changes the result of isDoctorUser. A later setCurrentUserObject
     * overwrites it when the object has a userType key.
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getCustomerTel() {
        return customerTel;
    }

    public void setCustomerTel(String customerTel) {
        this.customerTel = customerTel;
    }
}
