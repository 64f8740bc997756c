package com.mibevo;

/*
 * Stand-in for the video SDK's LmiDeviceManager (its Java part ships with the SDK's native
 * libraries, which do not exist here): the renderer view hands size, draw, touch and release to
 * its callback, and the capturer reports camera starts. Only the members the app calls are here.
 */

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

public class LmiDeviceManager {

    /**
     * The SDK's video surface, as a plain View.
     */
    public static class LmiDeviceManagerView extends View {
        public interface Callback {
            void LmiDeviceManagerViewRender();

            void LmiDeviceManagerViewResize(int width, int height);

            void LmiDeviceManagerViewRenderRelease();

            void LmiDeviceManagerViewTouchEvent(int id, int type, int x, int y);
        }

        private final Callback mCallback;
        private boolean mPaused;

        public LmiDeviceManagerView(Context context, Callback callback) {
            super(context);
            mCallback = callback;
        }

        public void onResume() {
            mPaused = false;
            invalidate();
        }

        public void onPause() {
            mPaused = true;
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mCallback.LmiDeviceManagerViewResize(w, h);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // No rendering while paused
            if (!mPaused) {
                mCallback.LmiDeviceManagerViewRender();
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int index = event.getActionIndex();
            mCallback.LmiDeviceManagerViewTouchEvent(event.getPointerId(index), event.getActionMasked(),
                    (int) event.getX(index), (int) event.getY(index));
            return true;
        }

        @Override
        protected void onDetachedFromWindow() {
            mCallback.LmiDeviceManagerViewRenderRelease();
            super.onDetachedFromWindow();
        }
    }

    /**
     * The SDK's camera capturer: holds the callback told when the camera has started.
     */
    public static class LmiVideoCapturer {
        private static LmiVideoCaptureCallback sCallback;

        public static void setVideoCaptureCallback(LmiVideoCaptureCallback callback) {
            sCallback = callback;
        }

        public static void onActivityPause() {
            // The SDK releases the camera here; there is no camera to release.
        }

        // Called by the SDK stand-in once a camera start ends
        public static void cameraStarted(int error) {
            if (sCallback != null) {
                sCallback.onCameraStarted(error);
            }
        }
    }
}
