/*
 * Wraps two native libraries behind Java methods and relays their events to one Android Handler.
 * The static block loads both libraries when the class is initialized, after which the native
 * methods can be bound. initialize builds the native side from the app's files and cache
 * directories and a CA file path, keeps Construct's result in address, and reports failure as
 * false; uninitialize calls Dispose. writeCaCertificates and writeFonts copy packaged resources
 * into internal storage and return their paths. Each callback method packs its arguments into a
 * Message tagged with one of the ids below and posts it to the shared static hdlr, so events are
 * handled on that handler's thread.
 */
package com.mibevo;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mibevo.feature.ClientOutEventGroupChat;
import com.mibevo.feature.Participant;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MibevoAndroidJniApplication extends Application {
    // Message id's
    public static final int CALL_ENDED = 0;
    public static final int MSG_BOX = 1;
    public static final int CALL_RECEIVED = 2;
    public static final int CALL_STARTED = 3;
    public static final int SWITCH_CAMERA = 4;
    public static final int LOGIN_SUCCESSFUL = 5;
    public static final int LIBRARY_STARTED = 6;
    public static final int CAMERA_MUTED = 7;
    public static final int MIC_MUTED = 8;
    public static final int SPEAKER_MUTED = 9;
    public static final int CLIENT_START_ERROR = 10;
    public static final int CAMERA_DEVICE_CHANGED = 11;  
    public static final int PREVIEW_MODE_CHANGED = 12;  
    public static final int BUTTON_BAR_ENABLED = 13;  
    public static final int GROUP_CHAT_NOTIFY = 14;
    public static final int PARTICIPANTS_CHANGED = 15;
    public static final int UNHANDLED_CLIENT_EVENT = 20;
    
    /**
     * Holds what Construct returned; initialize treats 0 as failure, and the field then stays 0.
     */
    long address=0;

    // Load the libraries
    static {
        // Runs once when the class is initialized and loads MibevoClientApp before
        // MibevoAndroidJni; if either cannot be found, an UnsatisfiedLinkError is thrown here and
        // no native method below can be used.
        System.loadLibrary("MibevoClientApp");
        System.loadLibrary("MibevoAndroidJni");

    }
    public MibevoAndroidJniApplication()
    {}

    /**
     * Sets the static handler, so this constructor redirects callbacks for every instance, not
     * only the new one.
     */
    public MibevoAndroidJniApplication(Handler handler)
    {
        hdlr = handler;
    }
    /**
     * Replaces the shared handler; a callback reads hdlr when it runs, so messages sent after this
     * call go to the new handler while earlier ones stay queued on the old one.
     */
    public void setHandler(Handler handler)
    {
        hdlr = handler;
    }

    public static final String TAG = "MibevoSample";
    /**
     * Static and shared by all instances; every callback posts to whatever this holds at the
     * moment it runs.
     */
    static Handler hdlr = null;

    /**
     * initialize checks the result and treats 0 as failure; the Activity is passed straight
     * through from the caller.
     */
    public native long Construct(String logFileName, String logPath, String databasePath, Activity JActivity);
    public native void Dispose();
    public native void AutoStartCamera(boolean enable);
    public native void AutoStartMicrophone(boolean enable);
    public native void AutoStartSpeaker(boolean enable);
    public native void EnableAllVideoStreams();
    public native void DisableAllVideoStreams();
    public native void DisableMuteMicrophone();
    public native void Join(String resourceID, String displayName, String hostAddress);

    public native void Login(String portalURI, String username, String password);
    public native void StartConferenceMedia();
    public native void RenderRelease();
    public native void SetPreviewModeON(boolean on);
    public native void HideToolBar(boolean isHide);
    public native void DisableShareEvents();
    public native void SetEchoCancellation(boolean on);
    public native void SetLimitedBandwidth(boolean on);

    public native void MuteCamera(boolean setMute);
    public native void MuteMicrophone(boolean setMute);
    public native void MuteSpeaker(boolean setMute);
    public native void DisableAutoLogin();
    public native int GetCameraDevice();
    public native void SetCameraDevice(int index);
    public native void GroupChatSendNotify(String message);
    public native void SetPreviewMode(int previewMode);
    public native int GetNumParticipants();
    public native void SetSpeakerVolume(int volume);
    public native void SetSystemFont(String fontPath);
    public native Participant[] GetParticipants();
    public native String[] GetParticipantNameList();

    public native void Render();
    public native void Resize(int iWidth, int iHeight);
    public native void TouchEvent(int touchEvent, int iX, int iY, int iPointerId);
    public native void ShowVideo();
    public native void SetOrientation(int orientation);
    public native int SendVideoFrame(byte[] frame, String pixelFormat, int width, int height, int fps, boolean isHybridRenderer);
    public native int SendAudioFrame(byte[] audioFrame, int frameChannels, int framesPerSecond, int bytesPerChannel, int samplesPerFrame);
    public native int GetAudioFrame(byte[] audioFrame, int frameChannels, int framesPerSecond, int bytesPerChannel, int samplesPerFrame);


    /**
     * Returns the app's files directory with a trailing slash, so a directory X becomes X/, or
     * returns null when getFilesDir gives null.
     */
    private String getAndroidInternalMemDir() throws IOException {
        String dirPath;
        File fileDir;

        fileDir = this.getFilesDir();

        if (fileDir != null) {
            dirPath = fileDir.toString()+"/";
            Log.d(TAG,"file directory = "+ dirPath);
        } else {
            Log.e(TAG, "Something went wrong, filesDir is null");
            return null;
        }

        return dirPath;
    }
    /**
     * Follows the same pattern for the cache directory: a trailing slash is appended, and the
     * result is null if getCacheDir returns null.
     */
    private String getAndroidCacheDir() throws IOException {

        File cacheDir;
        String CacheDirPath;

        cacheDir=this.getCacheDir();
        if (cacheDir != null)
        {
            CacheDirPath = cacheDir.toString()+"/";
        }
        else
        {
            return null;
        }
        return CacheDirPath;
    }

    /**
     * Builds a MibevoMobile folder path under external storage, lets mkdirs create any missing
     * parents, and returns the path with a trailing slash whatever mkdirs returns.
     */
    private String getAndroidSDcardMemDir()throws IOException {
        // Get external storage path
        File sdCardDirectory;
        File marinaDirectory;
        String dirPath;


        sdCardDirectory = Environment.getExternalStorageDirectory();
        // Create MibevoMobile folder on sdcard
        marinaDirectory = new File(sdCardDirectory.getAbsolutePath() + "/MibevoMobile");
        marinaDirectory.mkdirs();
        dirPath= marinaDirectory.toString() + "/";
        return dirPath;

    }

    /**
     * Copies the raw CA bundle into internal storage and returns the file's path. Any exception on
     * the way closes the open streams and gives null.
     */
    public String writeCaCertificates() {
        InputStream certStream = null;
        FileOutputStream certFile = null;
        File certDirectory;
        File cafile;
        String path;
        byte buf[] = new byte[1024];
        int len;

        try {
            // Read the ca file using the stream
            certStream = getResources().openRawResource(R.raw.ca_certificates);

            // Make a ca file in internal storage
            try {
                // If the directory lookup returns null, new File(null) throws
                // NullPointerException, which this inner catch also takes; so both a null result
                // and a thrown lookup fall back to the private getDir directory.
                path = getAndroidInternalMemDir();
                certDirectory = new File(path);
            } catch (Exception e) {
                certDirectory = getDir("marina", Context.MODE_PRIVATE);
            }

            cafile = new File(certDirectory, "ca-certificates.crt");
            // FileOutputStream truncates an existing file, so each call rewrites the certificate
            // file from scratch.
            certFile = new FileOutputStream(cafile);


            // Copies in chunks of up to 1024 bytes; for example, a 2500-byte resource is read as
            // 1024, 1024 and 452 bytes, then read returns -1 and the loop ends.
            while ((len = certStream.read(buf)) != -1) {
                certFile.write(buf, 0, len);
            }

            // Both streams are closed here on success; the catch block closes them only when an
            // exception skipped this point.
            certStream.close();
            certFile.close();

            return cafile.getPath();
        } catch (Exception e) {
            // streams opened before the failure are closed
            try {
                if (certStream != null) certStream.close();
                if (certFile != null) certFile.close();
            } catch (IOException ignored) {
            }
            return null;
        }
    }

    public boolean initialize(String cafile,Activity JActivity) {
        String  Path;    // files directory path
        String  CacheDirPath;  // cache directory path

        try {
            // If either lookup throws, initialize returns false before Construct is called; a null
            // result is not checked here and is passed on to Construct.
            Path = getAndroidInternalMemDir();
            CacheDirPath = getAndroidCacheDir();

        }catch(Exception e)
        {
            return false;
        }
        // The argument order matters: the CA file path fills logFileName, the cache directory
        // fills logPath, and the files directory fills databasePath.
        address= Construct(cafile,CacheDirPath,Path, JActivity);
        // A zero result from Construct makes the method report false.
        if(address == 0)
        {
            return false;
        }
        return true;
    }

    /**
     * Static, so it needs only a Context; it copies the font asset into the app's private files
     * area and returns that file's path, or null on any IOException.
     */
    public static String writeFonts(Context ctx) {
        try {
            InputStream inputFontFile = null;
            AssetManager assets = null;
            assets =  ctx.getAssets();
            String assetName = "fonts/System.vyf";
            // AssetManager.open throws IOException when the asset is missing, so that case reaches
            // the catch and returns null.
            inputFontFile = assets.open(assetName);
            if (null != inputFontFile)
            {
                // getFileStreamPath names a file inside the app's private files directory, and the
                // FileOutputStream creates or truncates it.
                File outputFontFile = ctx.getFileStreamPath("System.vyf");
                FileOutputStream outFontStream = new FileOutputStream(outputFontFile);
                int read;
                byte[] buffer = new byte[1024];
                while ((read = inputFontFile.read(buffer)) != -1)
                {
                    outFontStream.write(buffer, 0, read);
                }
                inputFontFile.close();
                outFontStream.close();
                Log.d("-------","End copySystemFontToMemory is " + assetName);
                return outputFontFile.getPath();
            }
            else 
            {
                Log.d("-------","End copySystemFontToMemory no " + assetName);
            }
        } 
        catch (IOException ioe) 
        {
            Log.d("---------","End copySystemFontToMemory with exception");
            return null;
        }
        return null;
    }

    /**
     * Delegates to Dispose; address keeps its old value afterwards.
     */
    public void uninitialize() {
        Dispose();
    }

    /**
     * Passes the string in Message.obj with what set to SWITCH_CAMERA; Message.obtain reuses
     * pooled messages, and sendToTarget queues the message on hdlr, so the handler runs it later
     * on its own thread rather than on the caller's.
     */
    public void cameraSwitchCallback(String str) {
        Message m = Message.obtain();
        m.obj = str;
        m.setTarget(hdlr);
        m.what = SWITCH_CAMERA;
        m.sendToTarget();
    }

    /**
     * Unlike the other callbacks, this one carries the text in the Message's data Bundle under the
     * key text, so the handler reads it with getData().getString("text").
     */
    public void messageBox( String text ) {
        Bundle bundle = new Bundle();
        bundle.putString("text", text);
        Message m = Message.obtain();
        m.what = MSG_BOX;
        m.setData(bundle);
        m.setTarget(hdlr);
        m.sendToTarget();
    }

    public void callEndedCallback( ) {
        Log.d( TAG, "Call ended received!" );
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = CALL_ENDED;
        message.sendToTarget();
    }

    /**
     * The int argument travels in arg1; the mute, preview mode, button bar, participant count and
     * unhandled event callbacks below follow the same arg1 convention.
     */
    public void callStartedCallback( int error ) {
        Log.d( TAG, "Call started received!" );
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = CALL_STARTED;
        message.arg1 = error;
        message.sendToTarget();
    }

    /**
     * Carries no payload, only what set to CLIENT_START_ERROR.
     */
    public void clientStartErrorCallback() {
      Log.d(TAG, "Call started received!");
      Message message = Message.obtain();
      message.setTarget(hdlr);
      message.what = CLIENT_START_ERROR;
      message.sendToTarget();
    }
    public void loginSuccessfulCallback() {
        Log.d(TAG, "Login Successful received!");
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = LOGIN_SUCCESSFUL;
        message.sendToTarget();
    }
    public void libraryStartedCallback() {
        Log.d(TAG, "Library started received!");
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = LIBRARY_STARTED;
        message.sendToTarget();
    }
    /**
     * isMuted is passed through in arg1 as an int without conversion to boolean, so the handler
     * decides how to read nonzero values.
     */
    public void cameraMutedCallback(int isMuted) {
        Log.d(TAG, "Camera muted event received!");
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = CAMERA_MUTED;
        message.arg1 = isMuted;
        message.sendToTarget();
    }
    public void micMutedCallback(int isMuted) {
        Log.d(TAG, "MIC muted event received!");
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = MIC_MUTED;
        message.arg1 = isMuted;
        message.sendToTarget();
    }
    public void speakerMutedCallback(int isMuted) {
        Log.d(TAG, "Speaker muted event received!");
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = SPEAKER_MUTED;
        message.arg1 = isMuted;
        message.sendToTarget();
    }
    public void cameraDeviceChangedCallback() {
        Log.d( TAG, "Camera Device Changed event received!" );
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = CAMERA_DEVICE_CHANGED;
        message.sendToTarget();
    }  
    /**
     * previewMode arrives in arg1 unchanged, as the same int type that SetPreviewMode takes.
     */
    public void previewModeChangedCallback(int previewMode) {
        Log.d( TAG, "Preview Mode Changed event received!" );
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = PREVIEW_MODE_CHANGED;
        message.arg1 = previewMode;
        message.sendToTarget();
    }
    public void buttonBarEnabledCallback(int enabled) {
        Log.d( TAG, "ButtonBar Enabled event received!" );
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = BUTTON_BAR_ENABLED;
        message.arg1 = enabled;
        message.sendToTarget();
    }
    /**
     * The three strings are packed into one ClientOutEventGroupChat placed in obj, so the handler
     * receives them together in a single message.
     */
    public void groupChatReceiveNotifyCallback(String userId, String userName, String message ) {
      Log.d(TAG, "GroupChat for video status event received!");
      
      Message m = Message.obtain();
      m.obj = new ClientOutEventGroupChat( userId, userName, message );
      m.setTarget(hdlr);
      m.what = GROUP_CHAT_NOTIFY;
      m.sendToTarget();
    }
    /**
     * arg1 holds the participant count reported with the event.
     */
    public void participantsChangedCallback(int numParticipants) {
        Log.d( TAG, "Participants Changed event received!" );
        Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = PARTICIPANTS_CHANGED;
        message.arg1 = numParticipants;
        message.sendToTarget();
    }
    /**
     * Forwards the raw eventCode in arg1 under UNHANDLED_CLIENT_EVENT and leaves its meaning to
     * the handler.
     */
    public void unhandledClientEventCallback(int eventCode) {
      Log.d(TAG, "Unhandled client event received!");
      Message message = Message.obtain();
        message.setTarget(hdlr);
        message.what = UNHANDLED_CLIENT_EVENT;
        message.arg1 = eventCode;
        message.sendToTarget();
    }
}
