package com.vivo.systemlighteffect.gyroscope;

/**
 * SensorAngle 回调
 *
 */
public interface SensorAngleCallback {
}
