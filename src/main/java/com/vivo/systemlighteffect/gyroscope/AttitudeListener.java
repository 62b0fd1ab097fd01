package com.vivo.systemlighteffect.gyroscope;

/**
 * 姿态更新回调
 */
public interface AttitudeListener {
    /**
     * @param euler      roll, pitch, yaw in degrees
     * @param quaternion w, x, y, z
     * @param timestamp  sensor timestamp in nanoseconds
     * @param shakeState 3 when the device shakes violently, else 0
     */
    void onAttitudeUpdate(float[] euler, float[] quaternion, long timestamp, int shakeState);
}
