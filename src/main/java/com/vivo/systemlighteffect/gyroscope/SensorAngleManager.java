/*
 * Keeps one process-wide set of effect callbacks fed with device rotation and returns their
 * effects to rest when motion stops. Registering into an empty list starts a SensorAngleCalculator
 * on a background HandlerThread. Its listener updates per-callback SensorData in mDataMap and
 * rotates each effect. A stable runnable on the main handler runs 2 seconds after the last sample,
 * on violent shake, or on demand. It animates back any effect whose angle moved more than 3 from
 * the motion's start. A 60-second timeout after each start resets and clears everything, and
 * removing the last callback stops the calculator and lifts every recorded GPU-frequency
 * suppression.
 */
package com.vivo.systemlighteffect.gyroscope;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.systemlighteffect.gyroscope.bean.SensorConfig;
import com.vivo.systemlighteffect.gyroscope.bean.SensorData;
import com.vivo.systemlighteffect.meshgradient.v2.EffectHolder;
import com.vivo.systemlighteffect.meshgradient.v2.InnerStrokeTrailEffect;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 白噪描边传感器角度数据管理类
 */
public final class SensorAngleManager {

    private static final String TAG = "SensorAngleManager";

    /**
     * 传感器配置信息
     */
    private final SensorConfig mSensorConfig = new SensorConfig();

    /**
     * 传感器监听回调列表，每次更新回调一次
     */
    final List mCallbackList = new CopyOnWriteArrayList();

    /**
     * 每个回调初始的传感器数据Map
     */
    final Map mDataMap = new ConcurrentHashMap();

    /**
     * Serializes creation, start and stop of mCalculator inside tasks posted to mThreadHandler.
     */
    private final Object mLock = new Object();

    /**
     * Created lazily on start and set to null after every stop, so a restart builds a new
     * calculator with a new listener.
     */
    private SensorAngleCalculator mCalculator;

    /**
     * Main-thread handler for the stable and timeout runnables, so reset animations and callback
     * clearing happen on the UI thread.
     */
    final Handler mHandler;

    /**
     * Handler of a dedicated HandlerThread; calculator start and stop and postBgThread work run
     * here one at a time in post order.
     */
    private final Handler mThreadHandler;

    /**
     * Read from settings on each start; when false the listener skips all effect updates.
     */
    boolean mUiRefresh = true;

    /**
     * Maps each ViewRootImpl to the suppress flag last applied to it; weak keys let discarded view
     * roots drop out. Null until the first suppression call and set back to null when cleared.
     */
    private WeakHashMap mViewRootImplRefMap;

    /**
     * Shared by the listener, resetStableAngle and unregister paths; created on first need and set
     * to null when the last callback goes away.
     */
    Runnable mStableRunnable = null;

    /**
     * Created on the first start and reused; each start reposts it.
     */
    private Runnable mTimeoutRunnable = null;

    /**
     * 角度开始变化时的初始传感器数据
     */
    SensorData mInitData = null;

    /**
     * Working copy used by getRotateAngleCache when several callbacks share one sample; cleared
     * together with mInitData.
     */
    private SensorData mCacheData = null;

    private float mCacheAngle = 0;

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly constructed
     * manager.
     */
    private volatile static SensorAngleManager sInstance;

    private SensorAngleManager() {
        mHandler = new Handler(Looper.getMainLooper());
        // The default config is set before the background thread exists, so a calculator started
        // later always has a full config.
        initSensorConfig();
        final HandlerThread thread = new HandlerThread("SensorAngle-" + hashCode(), -4);
        thread.start();
        mThreadHandler = thread.getThreadHandler();
    }

    /**
     * Each new calculator gets a new listener bound to this manager.
     */
    private AttitudeListener createAttitudeListener() {
        return new SensorAngleManager$1(this);
    }

    /**
     * 创建传感器角度静止回调Runnable
     */
    Runnable createStableRunnable() {
        // Snapshots mInitData and clears both the starting and cached data first, so the next
        // sample starts a new motion baseline. For each callback whose data moved past the
        // threshold, the reset animation starts and its data is dropped so the next sample reseeds
        // it.
        return () -> {
            LogUtils.i(TAG, "StableRunnable onAngleStable, " + logInfo());
            SensorData initData = mInitData;
            mInitData = null;
            mCacheData = null;

            TraceUtils.traceBegin("SensorAngleStable");
            for (Object callback : mCallbackList) {
                try {
                    SensorData data = (SensorData) mDataMap.get(callback);
                    if (isChangedAngle(data, initData, "StableRunnable")) {
                        ((EffectHolder) callback).effect.createResetAngleAnimator();
                        // 移除当前角度
                        mDataMap.remove(callback);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "StableRunnable onAngleStable(): ", e);
                }
            }
            TraceUtils.traceEnd();
        };
    }

    /**
     * 获取单例实例，如果实例不存在，则创建新的实例
     *
     * @return 单例实例
     */
    public static SensorAngleManager getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two threads from both constructing one.
        if (sInstance == null) {
            synchronized (SensorAngleManager.class) {
                if (sInstance == null) {
                    sInstance = new SensorAngleManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 初始Sensor配置信息
     */
    private void initSensorConfig() {
        // All seven values are non-negative, so setSensorConfig sets every field.
        setSensorConfig(
            1, // 传感器事件的延迟
            66629, // 传感器类型
            1, // 传感器数据模式
            3, // 角度输出模式
            0, // 旋转轴
            30, // UI 刷新帧率
            100  // 最大旋转速率
        );
    }

    /**
     * 是否动化角度变化
     *
     * @param data     当前传感器数据
     * @param initData 初始传感器数据
     * @return true：角度变化过大，需要动化
     */
    private boolean isChangedAngle(SensorData data, SensorData initData, String from) {
        // Returns false without data. With no baseline it falls back to the data's own change
        // flag. Otherwise it is true when roll, pitch or yaw differs from the baseline by more
        // than 3. Example: baseline roll 10, current 14.5 gives 4.5 > 3, so true even with pitch
        // and yaw unchanged.
        if (data == null) {
            LogUtils.i(TAG, from + " isChangedAngle: data is null, " + logInfo());
            return false;
        }

        if (initData == null) {
            boolean changeAngle = data.isChangedAngle();
            LogUtils.i(TAG, from + " isChangedAngle=" + changeAngle + ", " + logInfo());
            return changeAngle;
        }

        long escapedNano = (data.getTimestamp() - initData.getTimestamp());
        // Timestamps are divided as nanoseconds; the elapsed time only feeds the log and does not
        // affect the result.
        int escapedMs = (int) (escapedNano / 1000000);
        float dRoll = Math.abs(data.getRoll() - initData.getRoll());
        float dPitch = Math.abs(data.getPitch() - initData.getPitch());
        float dYaw = Math.abs(data.getYaw() - initData.getYaw());
        boolean changed = dRoll > 3f ||
            dPitch > 3f ||
            dYaw > 3f;
        LogUtils.i(TAG, from + " isChangedAngle=" + changed +
            ", escapedMs=" + escapedMs +
            ", changeRoll=" + dRoll +
            ", changePitch=" + dPitch +
            ", changeYaw=" + dYaw + ", " + logInfo());


        return changed;
    }

    private String logInfo() {
        return "callbackList.size=" + mCallbackList.size() + ", hashCode=" + hashCode();
    }

    /**
     * 清除 ViewRootImpl 中的 suppressedGpuFreq 值，在没有传感器回调后调用
     */
    private void resetViewRootImplSuppressedGpuFreq() {
        // Guarded by the same monitor as setMaterialSuppressedGpuFreq. Each recorded view root is
        // restored with suppression off and timeout 0, and the map is dropped so the next
        // suppression call starts fresh.
        synchronized (this) {
            if (mViewRootImplRefMap != null) {
                LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): " + mViewRootImplRefMap.size());
                for (Object viewRootImpl : mViewRootImplRefMap.keySet()) {
                    SensorAngleUtils.setMaterialSuppressedGpuFreq(viewRootImpl, false, 0);
                }
                mViewRootImplRefMap.clear();
                mViewRootImplRefMap = null;
            } else {
                LogUtils.d(TAG, "resetViewRootImplSuppressedGpuFreq(): null");
            }
        }
    }

    /**
     * 启动传感器Calculator
     */
    private void startCalculator(Context context, SensorConfig sensorConfig, String from) {
        // Returns before touching the refresh flag, baselines or timeout, so a disabled sensor
        // leaves everything as it was.
        if (SensorAngleUtils.isSensorDisable(context)) {
            LogUtils.i(TAG, "startCalculator(): from " + from + ", return by sensor disabled!");
            return;
        }
        mUiRefresh = SensorAngleUtils.getSensorUiRefresh(context);
        // 每次重新获取角度，需要和 onAttitudeUpdate 中一样要重新初始化
        LogUtils.i(TAG, "startCalculator(): mUiRefresh=" + mUiRefresh + ", mCalculator=" + mCalculator);
        mInitData = null;
        mCacheData = null;

        // Start runs on the background thread under mLock; a failing start is only logged and the
        // calculator object is kept.
        mThreadHandler.post(() -> {
            synchronized (mLock) {
                if (mCalculator == null) {
                    mCalculator = new SensorAngleCalculator();
                    mCalculator.setListener(createAttitudeListener());
                }
                try {
                    mCalculator.start(context, sensorConfig);
                } catch (Throwable e) {
                    LogUtils.e(TAG, "startCalculator(): ", e);
                }
            }
        });

        synchronized (this) {
            // 超时后重置角度并清除所有回调
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            } else {
                mTimeoutRunnable = () -> {
                    LogUtils.i(TAG, "startCalculator(): timeout");
                    resetStableAngle();
                    // clearAllCallback is queued behind the stable runnable that resetStableAngle
                    // just posted, so reset animations start before the callback list and data map
                    // are emptied.
                    mHandler.post(() -> clearAllCallback(null));
                };
            }
            // Each start reposts the timeout, so it fires 60 seconds after the latest start unless
            // a stop removes it first.
            mHandler.postDelayed(mTimeoutRunnable, 60000L);
        }
    }

    /**
     * 停止传感器Calculator
     */
    private void stopCalculator(String from) {
        LogUtils.i(TAG, "stopCalculator(): from " + from + ", mCalculator=" + mCalculator);
        mInitData = null;
        mCacheData = null;

        // The calculator is set to null even if stop throws, so the next start always creates a
        // new one.
        mThreadHandler.post(() -> {
            synchronized (mLock) {
                if (mCalculator != null) {
                    try {
                        mCalculator.stop();
                    } catch (Throwable e) {
                        LogUtils.e(TAG, "stopCalculator(): ", e);
                    } finally {
                        mCalculator = null;
                    }
                }
            }
        });

        synchronized (this) {
            // Only the pending run is removed; the runnable object is kept for reuse by the next
            // start.
            if (mTimeoutRunnable != null) {
                mHandler.removeCallbacks(mTimeoutRunnable);
            }
        }
    }

    /**
     * 通过调试配置更新传感器配置
     */
    private void updateDebugSensorConfig(Context context) {
        try {
            // All arguments are read before the call, so if any read throws, the whole config
            // stays as it was; a negative reading leaves just that field unchanged.
            setSensorConfig(
                SensorAngleUtils.getSensorDelay(context), // 传感器事件的延迟
                SensorAngleUtils.getSensorType(context), // 传感器类型
                SensorAngleUtils.getSensorMode(context), // 传感器数据模式
                SensorAngleUtils.getSensorAngle(context), // 角度输出模式
                SensorAngleUtils.getSensorAxis(context), // 旋转轴
                SensorAngleUtils.getSensorUiFps(context), // UI 刷新帧率
                100  // 最大旋转速率
            );
        } catch (Exception e) {
            LogUtils.e(TAG, "updateDebugSensorConfig(): ", e);
        }
    }

    /**
     * 更新传感器数据
     */
    final void updateSensorData(SensorData sensorData, float roll, float pitch, float yaw, float[] quaternion, long timestamp) {
        // Deltas are taken against the stored values before they are overwritten, so this order
        // matters. Example: stored roll 5 and new roll 8 give deltaRoll 3, then roll becomes 8.
        sensorData.setDeltaRoll(roll - sensorData.getRoll());
        sensorData.setDeltaPitch(pitch - sensorData.getPitch());
        sensorData.setDeltaYaw(yaw - sensorData.getYaw());
        sensorData.setRoll(roll);
        sensorData.setPitch(pitch);
        sensorData.setYaw(yaw);
        sensorData.setTimestamp(timestamp);
        sensorData.setQuaternion(quaternion);
    }

    /**
     * 清除所有回调
     */
    public void clearAllCallback(Context context) {
        LogUtils.i(TAG, "clearAllCallback(): context=" + context + ", " + logInfo());
        // The list and data map are emptied before stopping, so a sample still arriving finds no
        // callbacks to update.
        mCallbackList.clear();
        mDataMap.clear();
        resetViewRootImplSuppressedGpuFreq();
        stopCalculator("clearAllCallback");
        Runnable stableRunnable = mStableRunnable;
        if (stableRunnable != null) {
            mHandler.removeCallbacks(stableRunnable);
            mStableRunnable = null;
        }
    }

    /**
     * 多个回调时缓存角度数据，避免重复计算
     *
     * @param sensorData 传感器数据
     * @return 角度数据
     */
    public float getRotateAngleCache(SensorData sensorData) {
        // With a single callback the data's own angle is returned. With several, whenever
        // sensorData equals mCacheData the stored angle is reused instead of being computed again.
        if (sensorData == null) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "getCacheAngleData(): data is null");
            }
            return 0;
        } else if (mCallbackList.size() <= 1) {
            return sensorData.getRotateAngle();
        } else if (sensorData.equals(mCacheData)) {
            if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "getCacheAngleData(): " + mCacheAngle);
            }
            return mCacheAngle;
        }

        // mCacheData is seeded from mInitData the same way each callback's data is, then advanced
        // to this sample. Without a baseline, the data's own angle is returned and nothing is
        // cached.
        if (mCacheData == null) {
            mCacheAngle = 0;
            if (mInitData == null) {
                return sensorData.getRotateAngle();
            }
            mCacheData = new SensorData(mInitData.getRoll(), mInitData.getPitch(), mInitData.getYaw(), mInitData.getQuaternion(), mInitData.getTimestamp());
        }
        updateSensorData(mCacheData, sensorData.getRoll(), sensorData.getPitch(), sensorData.getYaw(), sensorData.getQuaternion(), sensorData.getTimestamp());
        mCacheAngle = mCacheData.getRotateAngle();

        return mCacheAngle;
    }

    /**
     * 将回调操作放到后台线程执行
     */
    public void postBgThread(Runnable runnable) {
        // A null runnable is ignored.
        if (runnable != null) {
            mThreadHandler.post(runnable);
        }
    }

    /**
     * 注册传感器监听回调，每次传感器数据更新回调。
     *
     * @param context  上下文，用于获取Context、Sensor
     * @param callback 回调接口
     */
    public void registerCallback(Context context, SensorAngleCallback callback) {
        // Only a registration into an empty list starts the calculator, applying the debug config
        // first when enabled. Later registrations just join the running calculator, and a callback
        // already in the list is not added twice.
        Context Application = SensorAngleUtils.getAppLicationContext(context);
        if (Application == null || callback == null) {
            LogUtils.e(TAG, "registerCallback(): invalid data, context=" + context + ", appContext=" + Application + ", callback=" + callback + ", " + logInfo());
            return;
        }

        if (mCallbackList.isEmpty()) {
            if (SensorAngleUtils.debugSensor(Application)) {
                updateDebugSensorConfig(Application);
            }
            startCalculator(Application, mSensorConfig, "registerCallback");
        }
        if (mCallbackList.contains(callback)) {
            return;
        }

        LogUtils.i(TAG, "registerCallback(): context=" + context + ", appContext=" + Application + ", callback=" + callback + ", " + logInfo());
        mCallbackList.add(callback);
    }

    /**
     * 角度静止，恢复到最初角度
     */
    public void resetStableAngle() {
        LogUtils.i(TAG, "resetStableAngle(): " + logInfo());
        // Removes any delayed run and posts it to run next on the main thread, ending the current
        // motion immediately.
        Runnable stableRunnable = mStableRunnable;
        if (stableRunnable != null) {
            mHandler.removeCallbacks(stableRunnable);
        } else {
            stableRunnable = createStableRunnable();
            mStableRunnable = stableRunnable;
        }
        mHandler.post(stableRunnable);
    }

    /**
     * 设置是否抑制白噪描边的 GPU 刷新。
     *
     * @param view     通过视图获取 ViewRootImpl 并抑制白噪描边 GPU 刷新。
     * @param suppress true：抑制白噪描边刷新，false：恢复白噪描边刷新
     */
    public void setMaterialSuppressedGpuFreq(View view, boolean suppress) {
        setMaterialSuppressedGpuFreq(view, suppress, false);
    }

    /**
     * 设置传感器配置
     *
     * @param sensorDelay   传感器事件的延迟
     * @param sensorType    传感器类型
     * @param sensorMode    传感器数据模式
     * @param sensorAngle   角度输出模式
     * @param sensorAxis    旋转轴
     * @param sensorUiFpes  UI 刷新帧率
     */
    public void setSensorConfig(int sensorDelay, int sensorType,
                                int sensorMode, int sensorAngle,
                                int sensorAxis, int sensorUiFpes) {
        // Passes 0 for the maximum rotate rate, so that field is set to 0 rather than left
        // unchanged.
        setSensorConfig(sensorDelay, sensorType, sensorMode, sensorAngle, sensorAxis, sensorUiFpes, 0);
    }

    /**
     * 取消注册传感器监听回调
     *
     * @param context  上下文，用于获取Context、Sensor
     * @param callback 回调接口
     */
    public void unregisterCallback(Context context, SensorAngleCallback callback) {
        if (callback != null) {
            // The callback's data is removed even when the callback was not in the list.
            boolean remove = mCallbackList.remove(callback);
            SensorData data = (SensorData) mDataMap.remove(callback);
            if (remove) {
                // Unlike the stable runnable, which animates, this removes the sensor share of the
                // angle at once by dropping the offset. Example: rotateAngle 30 and offset 50 give
                // -20, which is set as 340.
                if (isChangedAngle(data, mInitData, "unregisterCallback")) {
                    TraceUtils.traceBegin("SensorAngleReset-unregister");
                    EffectHolder holder = (EffectHolder) callback;
                    InnerStrokeTrailEffect effect = holder.effect;
                    float angle = (effect.rotateAngle - effect.rotateOffsetAngle) % 360.0F;
                    effect.setRotateAngle(angle < 0.0F ? angle + 360.0F : angle);
                    holder.effect.redrawBorderHighlight();
                    TraceUtils.traceEnd();
                }
                LogUtils.i(TAG, "unregisterCallback(): context=" + context + ", callback=" + callback + ", " + logInfo());
                // The last callback leaving lifts all suppressions, stops the calculator and drops
                // the stable runnable, matching clearAllCallback.
                if (mCallbackList.isEmpty()) {
                    resetViewRootImplSuppressedGpuFreq();
                    stopCalculator("unregisterCallback");
                    Runnable stableRunnable = mStableRunnable;
                    if (stableRunnable != null) {
                        mHandler.removeCallbacks(stableRunnable);
                        mStableRunnable = null;
                    }
                }
            } else if (SensorAngleUtils.logDebug) {
                LogUtils.d(TAG, "unregisterCallback(): result false");
            }
        }
    }

    /**
     * 设置是否抑制白噪描边的 GPU 刷新。
     *
     * @param view          通过视图获取 ViewRootImpl 并抑制白噪描边 GPU 刷新。
     * @param suppress      true：抑制白噪描边刷新，false：恢复白噪描边刷新
     * @param checkCallback 为 true 且恢复刷新时，仅在没有传感器回调时才设置
     */
    public void setMaterialSuppressedGpuFreq(View view, boolean suppress, boolean checkCallback) {
        if (view == null) {
            LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): view is null");
            return;
        }

        synchronized (this) {
            // With checkCallback, a request to lift suppression is dropped while any callback is
            // still registered.
            if (checkCallback && !suppress && !mCallbackList.isEmpty()) {
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): checkCallback return");
                }
                return;
            }

            Object impl = null;
            try {
                // The direct call is tried first; if it fails at runtime, the same method is
                // invoked by reflection.
                impl = view.getViewRootImpl();
            } catch (Throwable e) {
                impl = ReflectUtils.invokeMethod(view, "getViewRootImpl", null, null);
            }
            if (impl == null) {
                LogUtils.i(TAG, "setMaterialSuppressedGpuFreq(): viewRootImpl is null");
                return;
            }

            if (mViewRootImplRefMap == null) {
                mViewRootImplRefMap = new WeakHashMap();
            }

            // 抑制时的超时时间 60 秒，恢复时为 0
            int timeout = suppress ? 60_000 : 0;

            // A cached view root is updated only when the requested state differs, so repeated
            // calls with the same flag do nothing.
            if (mViewRootImplRefMap.containsKey(impl)) {
                boolean suppressed = (Boolean) mViewRootImplRefMap.get(impl);
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): cache suppressed=" + suppressed + ", suppress=" + suppress);
                }

                if (suppressed != suppress) {
                    SensorAngleUtils.setMaterialSuppressedGpuFreq(impl, suppress, timeout);
                    mViewRootImplRefMap.put(impl, suppress);
                }
            } else {
                if (SensorAngleUtils.logDebug) {
                    LogUtils.d(TAG, "setMaterialSuppressedGpuFreq(): suppress=" + suppress);
                }
                SensorAngleUtils.setMaterialSuppressedGpuFreq(impl, suppress, timeout);
                mViewRootImplRefMap.put(impl, suppress);
            }
        }
    }

    /**
     * 设置传感器配置，小于 0 的值不更新
     *
     * @param sensorDelay     传感器事件的延迟
     * @param sensorType      传感器类型
     * @param sensorMode      传感器数据模式
     * @param sensorAngle     角度输出模式
     * @param sensorAxis      旋转轴
     * @param sensorUiFpes    UI 刷新帧率
     * @param sensorMaxRotate 最大旋转速率
     */
    public void setSensorConfig(int sensorDelay, int sensorType, int sensorMode, int sensorAngle, int sensorAxis, int sensorUiFpes, int sensorMaxRotate) {
        if (sensorDelay >= 0) {
            mSensorConfig.setSensorDelay(sensorDelay);
        }
        if (sensorType >= 0) {
            mSensorConfig.setSensorType(sensorType);
        }
        if (sensorMode >= 0) {
            mSensorConfig.setSensorMode(sensorMode);
        }
        if (sensorAngle >= 0) {
            mSensorConfig.setSensorAngle(sensorAngle);
        }
        if (sensorAxis >= 0) {
            mSensorConfig.setSensorAxis(sensorAxis);
        }
        if (sensorUiFpes >= 0) {
            mSensorConfig.setSensorUiFps(sensorUiFpes);
        }
        if (sensorMaxRotate >= 0) {
            mSensorConfig.setMaxRotateRate(sensorMaxRotate);
        }

        // Logs the requested values, including negatives that were skipped, not the resulting
        // config.
        LogUtils.d(TAG, "setSensorConfig(): delay=" + sensorDelay +
            ", type=" + sensorType +
            ", mode=" + sensorMode +
            ", angle=" + sensorAngle +
            ", axis=" + sensorAxis +
            ", fps=" + sensorUiFpes +
            ", maxRotateRate=" + sensorMaxRotate);
    }

}
