/*
 * Declares a callback that receives a camera-start result as an int error code.
 */
package com.mibevo;

public interface LmiVideoCaptureCallback {
  public void onCameraStarted(int error);
}
