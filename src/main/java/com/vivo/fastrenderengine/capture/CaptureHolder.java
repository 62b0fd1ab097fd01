/*
 * Holds one shared ScreenCapturer, the reflective one, created when this class is first
 * initialized.
 */
package com.vivo.fastrenderengine.capture;

public abstract class CaptureHolder {

    public static final ScreenCapturer CAPTURER = new ReflectiveScreenCapturer();
}
