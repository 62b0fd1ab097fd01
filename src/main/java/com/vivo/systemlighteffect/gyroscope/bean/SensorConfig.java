/*
 * Plain holder for gyroscope tuning values: sensor delay, type, mode, angle algorithm, axis, UI
 * frame rate and a maximum rotate rate. The setters do no validation. Its first six defaults equal
 * those of the matching SensorAngleUtils settings getters, so an unpopulated config matches a
 * device with no overrides set.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

/**
 * 陀螺仪配置
 *
 */
public class SensorConfig {

    /**
     * 传感器刷新时间间隔
     */
    private int sensorDelay = 1;

    /**
     * 传感器类型
     */
    private int sensorType = 66629;

    /**
     * 传感器模式
     */
    private int sensorMode = 1;

    /**
     * 角度算法
     */
    private int sensorAngle = 3;

    /**
     * 角度轴
     */
    private int sensorAxis = 0;

    /**
     * UI绘制频次
     */
    private int sensorUiFps = 30;

    /**
     * 设置最大转速
     */
    private int maxRotateRate = 100;

    /**
     * Defaults to 100 and has no matching settings getter in SensorAngleUtils.
     */
    public int getMaxRotateRate() {
        return maxRotateRate;
    }

    public int getSensorAngle() {
        return sensorAngle;
    }

    public int getSensorAxis() {
        return sensorAxis;
    }

    public int getSensorDelay() {
        return sensorDelay;
    }

    public int getSensorMode() {
        return sensorMode;
    }

    public int getSensorType() {
        return sensorType;
    }

    public int getSensorUiFps() {
        return sensorUiFps;
    }

    public void setMaxRotateRate(int maxRotateRate) {
        this.maxRotateRate = maxRotateRate;
    }

    public void setSensorAngle(int sensorAngle) {
        this.sensorAngle = sensorAngle;
    }

    public void setSensorAxis(int sensorAxis) {
        this.sensorAxis = sensorAxis;
    }

    public void setSensorDelay(int sensorDelay) {
        this.sensorDelay = sensorDelay;
    }

    public void setSensorMode(int sensorMode) {
        this.sensorMode = sensorMode;
    }

    public void setSensorType(int sensorType) {
        this.sensorType = sensorType;
    }

    /**
     * Any int is accepted, including zero or negative frame rates.
     */
    public void setSensorUiFps(int sensorUiFps) {
        this.sensorUiFps = sensorUiFps;
    }

    /**
     * Prints every field for log output, using short labels such as delay and fps in place of the
     * field names.
     */
    @Override
    public String toString() {
        return "SensorConfig{"
                + "delay=" + sensorDelay
                + ", type=" + sensorType
                + ", mode=" + sensorMode
                + ", angle=" + sensorAngle
                + ", axis=" + sensorAxis
                + ", fps=" + sensorUiFps
                + ", maxRotateRate=" + maxRotateRate
                + '}';
    }
}
