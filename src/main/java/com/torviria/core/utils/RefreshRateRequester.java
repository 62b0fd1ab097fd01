/*
 * Sends refresh-rate requests to the system service registered as "rms" over raw Binder
 * transactions. acquire uses the newer call when the isV2Supported probe succeeds. Otherwise it
 * packs scene and flag bits into one int for the older call. Both calls tag the request with a
 * process-wide increasing handle and this process's pid, and release sends that pid and handle
 * back. The nested RmsManager finds and caches the Binder and writes each Parcel field by field,
 * so the field order is the wire layout.
 */
package com.torviria.core.utils;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Process;
import android.os.ServiceManager;
import android.os.SystemProperties;

/**
 * 辅助调用RMS接口
 */
public abstract class RefreshRateRequester {

    private static final int MY_PID = Process.myPid();
    private static final Object HANDLE_LOCK = new Object();
    private static long sNextHandle = 0;

    /**
     * Read from a system property once at class load, 0 when unset. FRAME_PACING_SUPPORTED is
     * derived from it at the same moment.
     */
    public static final int VERSION = SystemProperties.getInt("debug.rms.refresh_rate_adjuster_version", 0);
    public static final boolean FRAME_PACING_SUPPORTED = VERSION >= 220903;

    private static final boolean sSupported =
            SystemProperties.getBoolean("persist.sys.vivo.refresh_rate_adjuster", true) &&
                    SystemProperties.getBoolean("persist.sys.vivo.refresh_rate_manager", true);

    /**
     * Tri-state cache of the probe: -1 not yet asked, 1 supported, 0 not supported. A failed
     * probe, including one where the service is absent, caches 0 for the life of the process.
     */
    private static int sIsV2 = -1;

    /**
     * Returns the handle that was sent, or -1 when the service is absent or the send throws. The
     * transactions are one-way and get no reply, so a returned handle only means the call was
     * dispatched.
     */
    public static long acquire(String packageName, String reason, int minPreferredFps, int maxPreferredFps, int maxFps, int sourceId, int sceneId, int sceneWord, int runningPid, int duration, int target, int flags, int refreshRate, int param1) {
        long handle;
        if (isV2Supported()) {
            handle = RmsManager.acquireRefreshRateV2(nextHandle(), packageName, reason, minPreferredFps, maxPreferredFps, maxFps, sourceId, sceneId, sceneWord, runningPid, duration, MY_PID, target, flags, refreshRate, param1);
        } else {
            // The older interface packs sourceId and sceneId as 8-bit fields and sceneWord as 16
            // bits, so higher bits are dropped here.
            sourceId &= 0xFF;
            sceneId &= 0xFF;
            sceneWord &= 0xFFFF;

            // Flag bit 4 is not packed into data but is sent as its own boolean.
            boolean clearWithPet = (flags & 4) != 0;

            // 将场景标志位转换为旧版接口的数据位
            int data = 0;
            if ((flags & 2) != 0) {
                data |= 1;
            }
            if ((flags & 1) != 0) {
                data |= 8;
            }
            if ((flags & 8) != 0) {
                data |= 0x10;
            }

            // Worked example with flags 3, sceneId 5, sourceId 2 and maxFps 60: the flags give 9,
            // sceneId makes it 0x50D, and sourceId makes it 0x2050F. A sceneId or sourceId of 0
            // leaves its field and its marker bit clear.
            if (sceneId > 0) {
                data |= sceneId << 8;
                data |= 4;
            }

            // A sourceId not below maxFps is reset to 0, so it is not packed at all.
            if (sourceId >= maxFps) {
                sourceId = 0;
            }

            if (sourceId > 0) {
                data |= sourceId << 16;
                data |= 2;
            }

            handle = RmsManager.acquireRefreshRate(nextHandle(), packageName, reason, maxFps, runningPid, duration, MY_PID, target, sceneWord, clearWithPet, data);
        }
        return handle;
    }

    /**
     * Handles issued by nextHandle start at 1, so a value at or below 0 is a failed acquire. Such
     * a handle has nothing to release, and the call reports success without contacting the
     * service.
     */
    public static boolean release(long handle) {
        if (handle <= 0) {
            return true;
        }
        return RmsManager.releaseRefreshRate(MY_PID, handle);
    }

    public static boolean isV2Supported() {
        if (sIsV2 == -1) {
            sIsV2 = RmsManager.isV2Supported() ? 1 : 0;
        }
        return sIsV2 == 1;
    }

    /**
     * The counter starts at 0 and is pre-incremented under the lock, so the first handle is 1 and
     * concurrent callers never get the same value.
     */
    private static long nextHandle() {
        synchronized (HANDLE_LOCK) {
            return ++sNextHandle;
        }
    }

    abstract static class RmsManager {

        /**
         * The Parcel is written in parameter order, so this signature fixes the wire layout. The
         * Parcel is recycled in finally on both the success and the exception path.
         */
        public static long acquireRefreshRate(long handle, String packageName, String reason, int maxFps, int duration, int target, int pid, int runningPid, int sceneWord, boolean flag_pet, int data) {
            if (getDefault() == null) {
                return -1;
            }
            Parcel data1 = Parcel.obtain();
            try {
                data1.writeLong(handle);
                data1.writeString(packageName);
                data1.writeString(reason);
                data1.writeInt(maxFps);
                data1.writeInt(duration);
                data1.writeInt(target);
                data1.writeInt(pid);
                data1.writeInt(runningPid);
                data1.writeInt(sceneWord);
                data1.writeInt(flag_pet ? 1 : 0);
                data1.writeInt(data);
                getDefault().transact(23, data1, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                VLogUtils.e("RmsManager", "acquireRefreshRate failed: " + e);
                return -1;
            } finally {
                data1.recycle();
            }
            return handle;
        }

        /**
         * Same pattern as acquireRefreshRate, with sixteen fields and a different transaction
         * code. No reply Parcel is passed because the call is one-way.
         */
        public static long acquireRefreshRateV2(long handle, String packageName, String reason, int minPreferredFps, int maxPreferredFps, int maxFps, int sourceId, int sceneId, int sceneWord, int runningPid, int duration, int pid, int target, int flags, int sceneDuration, int param1) {
            if (getDefault() == null) {
                return -1;
            }
            Parcel data1 = Parcel.obtain();
            try {
                data1.writeLong(handle);
                data1.writeString(packageName);
                data1.writeString(reason);
                data1.writeInt(minPreferredFps);
                data1.writeInt(maxPreferredFps);
                data1.writeInt(maxFps);
                data1.writeInt(sourceId);
                data1.writeInt(sceneId);
                data1.writeInt(sceneWord);
                data1.writeInt(runningPid);
                data1.writeInt(duration);
                data1.writeInt(pid);
                data1.writeInt(target);
                data1.writeInt(flags);
                data1.writeInt(sceneDuration);
                data1.writeInt(param1);
                getDefault().transact(31, data1, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                VLogUtils.e("RmsManager", "acquireRefreshRateV2 failed: " + e);
                return -1;
            } finally {
                data1.recycle();
            }
            return handle;
        }

        public static boolean releaseRefreshRate(int pid, long handle) {
            if (getDefault() == null) {
                return false;
            }
            Parcel data1 = Parcel.obtain();
            try {
                data1.writeInt(pid);
                data1.writeLong(handle);
                getDefault().transact(24, data1, null, IBinder.FLAG_ONEWAY);
            } catch (Exception e) {
                VLogUtils.e("RmsManager", "releaseRefreshRate failed: " + e);
                return false;
            } finally {
                data1.recycle();
            }
            return true;
        }

        /**
         * Probes with an empty synchronous transaction and counts a true return from transact as
         * support. Both Parcels are recycled on every path, including the early false return
         * inside try.
         */
        public static boolean isV2Supported() {
            if (getDefault() == null) {
                return false;
            }
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                if (!getDefault().transact(31, data, reply, 0)) {
                    return false;
                }
            } catch (Exception e) {
                VLogUtils.e("RmsManager", "createRefreshRateScene failed: " + e);
                return false;
            } finally {
                data.recycle();
                reply.recycle();
            }
            return true;
        }

        private static IBinder gRMS;

        /**
         * Double-checked lookup: once the Binder is cached, the fast path skips the lock.
         * checkService returns null when the service is not registered, and null is not cached, so
         * the lookup repeats on the next call.
         */
        private static IBinder getDefault() {
            if (gRMS != null) {
                return gRMS;
            }
            synchronized (RmsManager.class) {
                if (gRMS == null) {
                    IBinder b = ServiceManager.checkService("rms");
                    gRMS = b;
                }
            }
            return gRMS;
        }
    }
}
