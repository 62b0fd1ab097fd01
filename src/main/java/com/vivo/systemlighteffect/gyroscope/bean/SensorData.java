/*
 * Holds one orientation sample: roll, pitch and yaw, their deltas, the starting angles and a
 * private copy of a four-element quaternion. getRotateAngle turns the sample into one rotation
 * angle normalised to 0–360. It is stateful: it classifies pitch into a top zone (below -60), a
 * bottom zone (above 60) or the normal zone, and keeps lastDeadZone, deadDiffRoll and deadDiffYaw
 * between calls so the output does not jump when pitch crosses a zone edge. Because this state
 * lives in the object, the order of calls matters. equals and hashCode compare the sample values
 * but ignore the zone state.
 */
package com.vivo.systemlighteffect.gyroscope.bean;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.systemlighteffect.gyroscope.SensorAngleUtils;

import java.util.Arrays;
import java.util.Locale;
import java.util.Objects;

/**
 * 角度信息
 *
 */
public class SensorData {

    /** 正常区域（顶部&底部以外） */
    private static final int DEAD_ZONE_NOR = 0;
    /** 顶部区域 */
    private static final int DEAD_ZONE_TOP = 1;
    /** 底部区域 */
    private static final int DEAD_ZONE_BTM = 2;

    /** 时间戳 */
    private long timestamp = 0;

    /** 设备角度：roll */
    private float roll;
    /** 设备角度：pitch */
    private float pitch;
    /** 设备角度：yaw */
    private float yaw;

    /** 角度变化：roll */
    private float deltaRoll;
    /** 角度变化：pitch */
    private float deltaPitch;
    /** 角度变化：yaw */
    private float deltaYaw;

    /** 设备的初始角度 */
    private float initRoll;
    private float initPitch;
    private float initYaw;

    /** 死区处roll偏差修正 */
    private float deadDiffRoll;
    /** 死区处yaw偏差修正 */
    private float deadDiffYaw;

    /** 四元数 */
    private final float[] quaternion = new float[4];

    /** 上一个死区区域 */
    private int lastDeadZone = DEAD_ZONE_NOR;

    /**
     * Deltas start at zero and the initial angles equal the given ones, so the first
     * getRotateAngle on an unchanged sample returns 0 in any zone.
     */
    public SensorData(float roll,
            float pitch,
            float yaw,
            float[] quaternion,
            long timestamp) {
        this.roll = roll;
        this.pitch = pitch;
        this.yaw = yaw;

        this.deltaRoll = 0f;
        this.deltaPitch = 0f;
        this.deltaYaw = 0f;

        this.initRoll = roll;
        this.initPitch = pitch;
        this.initYaw = yaw;

        // Copies the first four values; a shorter array or null throws.
        setQuaternion(quaternion);
        this.timestamp = timestamp;

        lastDeadZone = getDeadZone(this.pitch);
    }

    /**
     * 格式化欧拉角
     *
     * @param pitch 俯仰角
     * @param roll roll 角
     * @param yaw yaw 角
     * @return 格式化后的欧拉角
     */
    private String formatEuler(float pitch, float roll, float yaw) {
        return String.format(Locale.ENGLISH, "[%.2f, %.2f, %.2f]", pitch, roll, yaw);
    }

    /**
     * 格式化四元数
     *
     * @return 格式化后的四元数
     */
    private String formatQuaternion() {
        return String.format(
                Locale.ENGLISH,
                "[%.7f, %.7f, %.7f, %.7f]",
                quaternion[0],
                quaternion[1],
                quaternion[2],
                quaternion[3]);
    }

    @Override
    public boolean equals(Object other) {
        // Zone state is not compared, so two equal samples can still return different rotate
        // angles.
        if (other instanceof SensorData) {
            SensorData o = (SensorData) other;
            if (o.timestamp != timestamp
                    || Float.compare(o.roll, roll) != 0
                    || Float.compare(o.pitch, pitch) != 0
                    || Float.compare(o.yaw, yaw) != 0
                    || Float.compare(o.deltaRoll, deltaRoll) != 0
                    || Float.compare(o.deltaPitch, deltaPitch) != 0
                    || Float.compare(o.deltaYaw, deltaYaw) != 0
                    || Float.compare(o.initRoll, initRoll) != 0
                    || Float.compare(o.initPitch, initPitch) != 0
                    || Float.compare(o.initYaw, initYaw) != 0
                    || !Arrays.equals(o.quaternion, quaternion)) {
                return false;
            }
            return true;
        }
        return false;
    }

    public float getDeltaPitch() {
        return deltaPitch;
    }

    public float getDeltaRoll() {
        return deltaRoll;
    }

    public float getDeltaYaw() {
        return deltaYaw;
    }

    public float getInitPitch() {
        return initPitch;
    }

    public float getInitRoll() {
        return initRoll;
    }

    public float getInitYaw() {
        return initYaw;
    }

    public float getPitch() {
        return pitch;
    }

    public float[] getQuaternion() {
        // Returns a copy, so callers cannot change the stored quaternion.
        return quaternion.clone();
    }

    public float getRoll() {
        return roll;
    }

    /**
     * 获取旋转角度
     *
     * @return 旋转角度
     */
    public float getRotateAngle() {
        float normalRoll = 0f;
        float finalRoll = 0f;

        float normalYaw = 0;
        float finalYaw = 0;

        // Example in the normal zone with no earlier dead zone: roll up 20, yaw up 10 and pitch up
        // 30 from their initial values give finalRoll -20 and finalYaw -10. The result is (30 -
        // 20) × 1.5 - 10 = 5 degrees.
        final int currentDeadZone = getDeadZone(pitch);
        if (currentDeadZone == DEAD_ZONE_TOP) {
            // 处理顶部死区（pitch < -60）
            final float combRoll = roll + yaw;
            // In this zone the sum of roll and yaw stands in for roll.
            final float combInitRoll = initRoll + initYaw;

            // 计算相对角度变化
            float roll180 = -SensorAngleUtils.convertRotateAngle(combRoll - combInitRoll);

            // This runs only on entry from the normal zone. deadDiffRoll is chosen so that roll180
            // - deadDiffRoll equals the roll term used just before entry, and the yaw term is
            // frozen at its entry value, so the angle does not jump. Entering directly from the
            // bottom zone keeps the earlier offsets.
            if (lastDeadZone == DEAD_ZONE_NOR) {
                float normalRoll1 = -SensorAngleUtils.convertRotateAngle(roll - initRoll) - deadDiffRoll;
                float normalYaw1 = -SensorAngleUtils.normalizeAngle180(yaw - initYaw) - deadDiffYaw;

                // 顶部死区初始值：进入死区时的角度
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(roll180 - normalRoll1);
                deadDiffYaw = normalYaw1;
            }

            finalRoll = roll180 - deadDiffRoll;
            finalYaw = deadDiffYaw;
        } else if (currentDeadZone == DEAD_ZONE_BTM) {
            // On entry, roll and yaw terms are frozen, so only pitch
            // moves the result inside this zone.
            if (lastDeadZone == DEAD_ZONE_NOR) {
                float normalRoll1 = -SensorAngleUtils.convertRotateAngle(roll - initRoll)
                        - deadDiffRoll;
                float normalYaw1 = -SensorAngleUtils.normalizeAngle180(yaw - initYaw) - deadDiffYaw;

                // 底部死区初始值：进入死区时的角度
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(normalRoll1);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(normalYaw1);
            }

            // Here deadDiffRoll and deadDiffYaw hold the frozen roll and yaw terms rather than
            // offsets.
            finalRoll = deadDiffRoll;
            finalYaw = deadDiffYaw;
        } else {
            // 处理正常区域
            normalRoll = -SensorAngleUtils.convertRotateAngle(roll - initRoll);
            normalYaw = -SensorAngleUtils.normalizeAngle180(yaw - initYaw);

            // On leaving the top zone, the offsets are reset. normalRoll - deadDiffRoll then
            // equals the top-zone roll term at the current angles, and normalYaw - deadDiffYaw
            // equals the frozen yaw, which keeps the result continuous.
            if (lastDeadZone == DEAD_ZONE_TOP) {
                float roll180 = -SensorAngleUtils.convertRotateAngle(roll + yaw - (initRoll + initYaw));

                deadDiffRoll = SensorAngleUtils.normalizeAngle180(normalRoll - (roll180 - deadDiffRoll));
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(normalYaw - deadDiffYaw);
            } else if (lastDeadZone == DEAD_ZONE_BTM) {
                // On leaving the bottom zone, finalRoll and finalYaw start equal to the frozen
                // terms and then follow later roll and yaw changes.
                deadDiffRoll = SensorAngleUtils.normalizeAngle180(normalRoll - deadDiffRoll);
                deadDiffYaw = SensorAngleUtils.normalizeAngle180(normalYaw - deadDiffYaw);
            }

            finalRoll = normalRoll - deadDiffRoll;
            finalYaw = normalYaw - deadDiffYaw;
        }

        // convertRotateAngle clamps the pitch change to ±60. Together with the roll term it is
        // scaled by 1.5, while yaw is added unscaled.
        final float convertedPitch = SensorAngleUtils.convertRotateAngle(pitch - initPitch);
        float pitchRate = 1.5f;

        float angle = convertedPitch + finalRoll;
        angle = angle * pitchRate + finalYaw;
        angle = SensorAngleUtils.normalizeAngle(angle);
        // This must be stored after the branches, because they compare against the previous zone
        // to detect entry and exit.
        lastDeadZone = currentDeadZone;

        // The log line appends toString, which formats every angle group and the quaternion.
        if (SensorAngleUtils.logDebug) {
            String posType = "DEAD_NOR";
            if (currentDeadZone == DEAD_ZONE_BTM) {
                posType = "DEAD_BTM";
            } else if (currentDeadZone == DEAD_ZONE_TOP) {
                posType = "DEAD_TOP";
            }
            LogUtils.d("SensorAngleData", String.format(Locale.ENGLISH,
                    "%s, Angle=%.1f, Change[Pitch=%.2f, Roll=%.2f, Yaw=%.2f], Diff=[Roll:%.2f, Yaw:%.2f], %s",
                    "getRotateAngle():" + posType, angle, convertedPitch,
                    finalRoll, finalYaw, deadDiffRoll, deadDiffYaw, this));
        }

        return angle;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public float getYaw() {
        return yaw;
    }

    @Override
    public int hashCode() {
        // Hashes the same fields that equals compares, with the quaternion hashed through
        // Arrays.hashCode, so equal objects hash alike.
        return Objects.hash(timestamp,
                roll, pitch, yaw,
                deltaRoll, deltaPitch, deltaYaw,
                initRoll, initPitch, initYaw,
                Arrays.hashCode(quaternion));
    }

    /**
     * 角度是否有变化
     */
    public boolean isChangedAngle() {
        // Compares exactly with zero and looks only at the delta fields, not at the current or
        // initial angles.
        return deltaRoll != 0f || deltaPitch != 0f || deltaYaw != 0f;
    }

    public void setDeltaPitch(float deltaPitch) {
        this.deltaPitch = deltaPitch;
    }

    public void setDeltaRoll(float deltaRoll) {
        this.deltaRoll = deltaRoll;
    }

    public void setDeltaYaw(float deltaYaw) {
        this.deltaYaw = deltaYaw;
    }

    public void setInitPitch(float initPitch) {
        this.initPitch = initPitch;
    }

    public void setInitRoll(float initRoll) {
        this.initRoll = initRoll;
    }

    public void setInitYaw(float initYaw) {
        this.initYaw = initYaw;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setQuaternion(float[] quaternion) {
        System.arraycopy(quaternion, 0, this.quaternion, 0, 4);
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    @Override
    public String toString() {
        return "SensorData{"
                + "angle=" + formatEuler(pitch, roll, yaw)
                + ", deltaAngle=" + formatEuler(deltaPitch, deltaRoll, deltaYaw)
                + ", initAngle=" + formatEuler(initPitch, initRoll, initYaw)
                + ", quaternion=" + formatQuaternion()
                + ", timestamp=" + timestamp + '}';
    }

    private int getDeadZone(float pitch) {
        // The thresholds are strict, so a pitch of exactly -60 or 60 falls in the normal zone.
        if (pitch < -60) {
            return DEAD_ZONE_TOP;
        } else if (pitch > 60) {
            return DEAD_ZONE_BTM;
        } else {
            return DEAD_ZONE_NOR;
        }
    }
}
