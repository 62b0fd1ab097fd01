/*
 * Listens to the configured rotation sensor and turns each sample's vector into a rotation matrix,
 * then into Euler angles in degrees ordered roll, pitch, yaw, plus a quaternion. It flags a
 * violent shake when any axis turned faster than the configured rate since the previous sample,
 * and hands everything to the AttitudeListener. start registers the listener and resets the shake
 * history; stop unregisters it.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;

/**
 * Turns the configured rotation-vector sensor's samples into the device attitude (Euler angles in
 * degrees and a quaternion) for the AttitudeListener.
 */
final class SensorAngleCalculator implements SensorEventListener {

    private static final String TAG = "SensorAngleCalculator";

    /** 剧烈抖动 */
    static final int SHAKE_VIOLENT = 3;

    private AttitudeListener mListener;
    private SensorManager mSensorManager;
    private int mMaxRotateRate;
    /**
     * Scratch arrays reused by every sample; the Euler and quaternion arrays handed to the
     * listener are new on each sample.
     */
    private final float[] mRotationMatrix = new float[9];
    private final float[] mOrientation = new float[3];
    private float[] mLastEuler;
    private long mLastTimestamp;

    void setListener(AttitudeListener listener) {
        mListener = listener;
    }

    void start(Context context, SensorConfig config) {
        mSensorManager = context.getSystemService(SensorManager.class);
        Sensor sensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(config.getSensorType());
        if (sensor == null) {
            LogUtils.i(TAG, "start(): no sensor for " + config);
            return;
        }
        mMaxRotateRate = config.getMaxRotateRate();
        // Dropping the previous angles means the first sample after a start never counts as a
        // shake.
        mLastEuler = null;
        mSensorManager.registerListener(this, sensor, config.getSensorDelay());
        LogUtils.i(TAG, "start(): " + config);
    }

    void stop() {
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        SensorManager.getRotationMatrixFromVector(mRotationMatrix, event.values);
        SensorManager.getOrientation(mRotationMatrix, mOrientation);
        // orientation: azimuth (yaw), pitch, roll in radians
        float[] euler = {
                (float) Math.toDegrees(mOrientation[2]),
                (float) Math.toDegrees(mOrientation[1]),
                (float) Math.toDegrees(mOrientation[0])};
        float[] quaternion = new float[4];
        SensorManager.getQuaternionFromVector(quaternion, event.values);

        // A turn faster than the max rotate rate (degrees per second) counts as a violent shake.
        int shakeState = 0;
        // Skipped on the first sample, when the max rate is zero or less, and when the timestamp
        // does not move forward, which also keeps the divisor above zero.
        if (mLastEuler != null && mMaxRotateRate > 0 && event.timestamp > mLastTimestamp) {
            float seconds = (event.timestamp - mLastTimestamp) / 1e9f;
            for (int i = 0; i < 3; i++) {
                // Example: a max rate of 360, samples 20 ms apart (0.02 s) and a wrapped yaw
                // change of 10 degrees give 500 degrees per second, so the state becomes
                // SHAKE_VIOLENT.
                if (Math.abs(SensorAngleUtils.normalizeAngle180(euler[i] - mLastEuler[i])) / seconds > mMaxRotateRate) {
                    shakeState = SHAKE_VIOLENT;
                }
            }
        }
        mLastEuler = euler;
        mLastTimestamp = event.timestamp;

        if (mListener != null) {
            mListener.onAttitudeUpdate(euler, quaternion, event.timestamp, shakeState);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
