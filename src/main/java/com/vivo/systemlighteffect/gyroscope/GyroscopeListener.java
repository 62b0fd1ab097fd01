package com.vivo.systemlighteffect.gyroscope;

/**
 * A sensor angle callback that carries an effect to turn with the device.
 */
public interface GyroscopeListener extends SensorAngleCallback {
}
