/*
 * Captures a surface's layers into a Bitmap using framework classes that are found by name at
 * runtime. The constructor looks up, once, the builder constructor, its four setters, its build
 * method, the captureLayers entry point and the buffer's asBitmap conversion. For each request,
 * capture creates a builder, applies crop, scale, pixel format and the children-only flag, builds
 * the arguments, captures the layers and converts the result. Any failure, during lookup or during
 * capture, is logged and ends in a null Bitmap instead of an exception.
 */
package com.vivo.fastrenderengine.capture;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.SurfaceControl;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public final class ReflectiveScreenCapturer implements ScreenCapturer {
    
    private static final String TAG = "ScreenCaptureV37";
    
    public final Constructor builderConstructor;
    
    public final Method setSourceCropMethod;
    
    public final Method setFrameScaleMethod;
    
    public final Method setPixelFormatMethod;
    
    public final Method setChildrenOnlyMethod;
    
    public final Method buildMethod;
    
    public final Method captureLayersMethod;
    
    public final Method asBitmapMethod;
    
    public ReflectiveScreenCapturer() {
        Constructor tempConstructor;
        Method tempSetCropRect;
        Method tempSetFrameScale;
        Method tempSetPixelFormat;
        Method tempSetChildrenOnly;
        Method tempBuild;
        Method tempCaptureLayers;
        Method tempAsBitmap;
        // All lookups share one try block, so a single missing class or method sets every handle
        // to null, even handles that were already found. The handles are therefore either all
        // resolved or all null.
        try {
            Class<?> builderClass = Class.forName(
                    "android.window.ScreenCaptureInternal$LayerCaptureArgs$Builder");
            tempConstructor = builderClass.getConstructor(SurfaceControl.class);
            tempSetCropRect = builderClass.getMethod("setSourceCrop", Rect.class);
            tempSetFrameScale = builderClass.getMethod("setFrameScale", float.class);
            tempSetPixelFormat = builderClass.getMethod("setPixelFormat", int.class);
            tempSetChildrenOnly = builderClass.getMethod("setChildrenOnly", boolean.class);
            tempBuild = builderClass.getMethod("build");
            
            Class<?> captureClass = Class.forName(
                    "android.window.ScreenCaptureInternal");
            // getMethod needs the exact parameter type, so the arguments class is also loaded by
            // name to match captureLayers.
            tempCaptureLayers = captureClass.getMethod("captureLayers",
                    Class.forName("android.window.ScreenCaptureInternal$LayerCaptureArgs"));
            
            Class<?> bufferClass = Class.forName(
                    "android.window.ScreenCaptureInternal$ScreenshotHardwareBuffer");
            tempAsBitmap = bufferClass.getMethod("asBitmap");
            
        } catch (Exception e) {
            LogUtils.e(TAG, "ScreeCaptureV37: init error: " + e.getMessage());
            tempConstructor = null;
            tempSetCropRect = null;
            tempSetFrameScale = null;
            tempSetPixelFormat = null;
            tempSetChildrenOnly = null;
            tempBuild = null;
            tempCaptureLayers = null;
            tempAsBitmap = null;
        }
        // The final fields are assigned after the try block so each is written exactly once on
        // either path.
        builderConstructor = tempConstructor;
        setSourceCropMethod = tempSetCropRect;
        setFrameScaleMethod = tempSetFrameScale;
        setPixelFormatMethod = tempSetPixelFormat;
        setChildrenOnlyMethod = tempSetChildrenOnly;
        buildMethod = tempBuild;
        captureLayersMethod = tempCaptureLayers;
        asBitmapMethod = tempAsBitmap;
    }
    
    @Override
    public Bitmap capture(CaptureRequest request) {
        // If construction failed, the handles are null and the first invoke throws
        // NullPointerException. The catch block below turns that into a logged null result.
        try {
            Object builder = builderConstructor.newInstance(request.surfaceControl);
            setSourceCropMethod.invoke(builder, request.cropRect);
            setFrameScaleMethod.invoke(builder, request.frameScale);
            setPixelFormatMethod.invoke(builder, request.pixelFormat);
            setChildrenOnlyMethod.invoke(builder, request.childrenOnly);
            Object captureArgs = buildMethod.invoke(builder);
            // The call is made with a null receiver, as for a static method. A null buffer is
            // returned as null instead of calling asBitmap on it.
            Object hwBuffer = captureLayersMethod.invoke(null, captureArgs);
            if (hwBuffer == null) return null;
            return (Bitmap) asBitmapMethod.invoke(hwBuffer);
        } catch (Exception e) {
            LogUtils.e(TAG, "capture failed: " + e.getMessage());
            return null;
        }
    }
}
