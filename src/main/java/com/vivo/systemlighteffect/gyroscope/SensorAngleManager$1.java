/*
 * Turns each attitude sample from the sensor calculator into a new rotation for every registered
 * border-highlight effect, on behalf of the owning SensorAngleManager. Each sample first rearms
 * the manager's shared stable runnable on the main handler. Then, for each callback, it seeds a
 * per-callback SensorData from the shared starting snapshot if none exists yet. It updates that
 * data with the sample, asks the manager for a rotation angle and applies the angle to the effect
 * before redrawing it.
 */
package com.vivo.systemlighteffect.gyroscope;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;
import com.vivo.systemlighteffect.meshgradient.v2.EffectHolder;
import com.vivo.systemlighteffect.meshgradient.v2.InnerStrokeTrailEffect;

import java.util.Arrays;
import java.util.function.Function;

class SensorAngleManager$1 implements AttitudeListener {

    /**
     * Owning manager; this listener reads and writes its package-visible state (initial data, data
     * map, handler, stable runnable) directly.
     */
    public final SensorAngleManager manager;

    public SensorAngleManager$1(SensorAngleManager sensorAngleManager) {
        this.manager = sensorAngleManager;
    }

    @Override // com.vivo.systemlighteffect.gyroscope.AttitudeListener
    public void onAttitudeUpdate(final float[] euler, final float[] quaternion, final long timestamp, final int shakeState) {
        final float roll = euler[0];  // 欧拉角第一个分量
        final float pitch = euler[1]; // 欧拉角第二个分量
        final float yaw = euler[2];   // 欧拉角第三个分量

        LogUtils.d("SensorAngleManager", "onAttitudeUpdate(): shakeState=" + shakeState +
            ", euler=" + Arrays.toString(euler) +
            ", quaternion=" + Arrays.toString(quaternion) +
            ", timestamp=" + timestamp +
            ", initData=" + this.manager.mInitData);

        // When UI refresh is off, samples are only logged: no stable timer is rearmed and no
        // effect moves.
        if (!this.manager.mUiRefresh) {
            return;
        }

        // The stable runnable is created once and reused; a pending run is removed first so each
        // sample restarts the countdown instead of queuing several resets.
        Runnable stableRunnable = this.manager.mStableRunnable;
        if (stableRunnable != null) {
            this.manager.mHandler.removeCallbacks(stableRunnable);
        } else {
            stableRunnable = this.manager.createStableRunnable();
            this.manager.mStableRunnable = stableRunnable;
        }

        // 当手机剧烈抖动时，取消白噪动化
        if (shakeState == 3) {
            this.manager.mHandler.post(stableRunnable);
            LogUtils.i("SensorAngleManager", "onAttitudeUpdate(): return by violent shake");
            return;
        }

        // 2 秒内没有新的传感器数据时，执行回稳
        this.manager.mHandler.postDelayed(stableRunnable, 2000L);

        TraceUtils.traceBegin("SensorAngleUpdate");
        // mCallbackList is copy-on-write, so callbacks added or removed during the loop do not
        // disturb it. Every callback is cast to EffectHolder, so a callback of another type throws
        // and is only logged.
        for (Object callback : this.manager.mCallbackList) {
            try {
                // 欧拉角前两个分量按对调的顺序存入 SensorData 的 roll、pitch
                SensorData sensorData = (SensorData) this.manager.mDataMap.computeIfAbsent((SensorAngleCallback) callback, (Function<SensorAngleCallback, SensorData>) key -> {
                    SensorData initData = this.manager.mInitData;
                    if (initData == null) {
                        initData = new SensorData(pitch, roll, yaw, quaternion, timestamp);
                        this.manager.mInitData = initData;
                    }
                    return new SensorData(initData.getRoll(), initData.getPitch(), initData.getYaw(), initData.getQuaternion(), initData.getTimestamp());
                });
                this.manager.updateSensorData(sensorData, pitch, roll, yaw, quaternion, timestamp);
                EffectHolder holder = (EffectHolder) callback;
                float rotateAngle = SensorAngleManager.getInstance().getRotateAngleCache(sensorData);
                InnerStrokeTrailEffect effect = holder.effect;
                // Example: rotateAngle 350, offset 20 and sensor angle 40 give 370 % 360 = 10; a
                // sum of -30 keeps its sign under % and becomes 330, so the result stays in [0,
                // 360).
                float angle = (effect.rotateAngle - effect.rotateOffsetAngle + rotateAngle) % 360.0F;
                if (angle < 0.0F) {
                    angle += 360.0F;
                }
                effect.setRotateAngle(angle);
                holder.effect.redrawBorderHighlight();
            } catch (Exception e) {
                LogUtils.e("SensorAngleManager", "onAttitudeUpdate(): ", e);
            }
        }
        TraceUtils.traceEnd();
    }
}
