/*
 * Keeps the current color plate, its ball trajectories and the animator that turns them into
 * per-frame ball positions and colors, and packs those into float buffers for the renderer
 * returned by BallColorShaderManager.getInstance(). The constructor writes screen size and screen
 * state into that renderer, loads the plate and its color filter, and builds the first animator.
 * changeColorPlate swaps the plate and, when the old and new color matrices have the same number
 * of rows, chains a new ColorPlateAnimator onto the current one for a timed crossfade. Each
 * updateFrame then advances that chain and refills the packed buffers. Plate changes run on a
 * main-looper Handler so a delayed switch can be posted and cancelled.
 */
package com.vivo.fastrenderengine.colorball;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.vivo.fastrenderengine.config.ColorTimeline;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.bean.EffectConfig;

public final class BallColorHelper {
    public final Context context;
    public final BallColorShaderManager renderer;
    public final Handler handler;
    public ColorFilter2 colorFilter;       // 当前调色盘颜色滤镜
    public int screenState;         // 设备类型
    public boolean enabled = true;          // 流光总开关
    public int colorPlateType = 0;          // 调色盘类型，默认0
    public int plateId;                     // 当前调色盘ID
    public boolean hdrSupported;            // 当前显示设备是否支持HDR
    public ColorPlateAnimator previousState;
    public EffectConfig previousBean;
    public EffectConfig plateBean;          // 当前调色盘

    // ── 平台尺寸 ──
    public int deviceType;
    public boolean hasCustomSize = false;
    public int sizeX = 0, sizeY = 0;
    public boolean sizeAware = false;
    public float rotation = 0;
    public float offsetX = 0, offsetY = 0;
    public boolean useSimple = false;

    // ── 小球轨迹 ──
    public final ColorTimeline[] plates;
    /**
     * Start time of the last plate change, in the same 0–199999 ms cycle the animators use, or -1
     * when the change had no animation; debugSetColor reuses it when it rebuilds the animator.
     */
    public int animStart = -1;

    // ── 缩放 ──
    public float scale = 1f;  // 不缩放，设为1.0
    public float baseRadius = 39f;

    /**
     * Animator whose output updateFrame reads; previousState holds the one it replaced on the last
     * animated change.
     */
    public ColorPlateAnimator state;

    /**
     * Delayed plate switch posted for plate 103; every plate change cancels it first, so at most
     * one is pending.
     */
    public Runnable pendingRunnable = null;

    // ── 缓冲区 ──
    public final float[] packedPositions;  // 24
    public final float[] packedColors;     // 24
    public final float[] packedColor;      // 3

    public BallColorHelper(Context context, int plateId, float ballScale) {
        this.context = context;
        this.renderer = BallColorShaderManager.getInstance();
        Point screenSize = ScreenUtils.getRealScreenPoint(context);
        this.renderer.screenWidth = screenSize.x;
        this.renderer.screenHeight = screenSize.y;
        this.renderer.deviceLevel = screenState = ScreenUtils.getScreenState(context);
        handler = new Handler(Looper.getMainLooper());
        plateBean = this.renderer.initColorPlate(plateId);
        this.plateId = plateId;
        hdrSupported = ViewHdrUtils.isSupportHdr();
        // colorPlateType is still 0 here, so the filter lookup uses plate type 0.
        colorFilter = BallColorShaderManager.getPlateColorFilter(new ColorConfig(colorPlateType, this.plateId, hdrSupported));
        previousBean = plateBean;
        scale = ballScale;

        // ── 小球 ──
        plates = new ColorTimeline[8];
        // Plates 301 and 302 pass true to getFrames; at most 8 trajectories are copied, and slots
        // past a shorter result stay null.
        ColorTimeline[] initLights = this.renderer.getFrames(plateId == 301 || plateId == 302);
        System.arraycopy(initLights, 0, plates, 0, Math.min(initLights.length, 8));

        // No previous animator, so the first frame is computed without blending.
        state = new ColorPlateAnimator(this, null, plateBean, plates, 0);
        previousState = null;

        // 缓冲区
        packedPositions = new float[24];
        packedColors = new float[24];
        packedColor = new float[3];
    }

    public final void changeColorPlate(final int colorPlateId, boolean changeAnim) {
        LogUtils.d("BallColorShaderHelper", "[changeColorPlate]colorPlateId=" + colorPlateId + ", isAnim=" + changeAnim);

        // Taken before plateBean is replaced so the matrix sizes can be compared below.
        previousBean = plateBean;

        // 更新小球轨迹
        ColorTimeline[] lights = selectLights(colorPlateId);
        // Overwrites the shared array in place; earlier animators keep their own copies of the
        // array but share the ColorTimeline objects.
        System.arraycopy(lights, 0, plates, 0, Math.min(lights.length, plates.length));

        EffectConfig newColorBean = renderer.initColorPlate(colorPlateId);
        plateId = colorPlateId;
        colorFilter = BallColorShaderManager.getPlateColorFilter(new ColorConfig(colorPlateType, plateId, hdrSupported));

        // Cancelled before a new post, so leaving plate 103 within 2 s stops the pending switch to
        // 102.
        if (pendingRunnable != null) {
            handler.removeCallbacks(pendingRunnable);
            pendingRunnable = null;
        }

        // 调色盘103在2秒后切换到102
        if (plateId == 103) {
            pendingRunnable = () -> changeColorPlate(102, true);
            handler.postDelayed(pendingRunnable, 2 * 1000);
        }

        if (previousBean.matrix.length == newColorBean.matrix.length) {
            plateBean = newColorBean;
            int startTime = -1;
            if (changeAnim) {
                // Maps wall time into the animator's 200000 ms cycle, e.g. 1234567890123 % 200000
                // = 90123, giving a transition that ends at 91123.
                startTime = (int)(System.currentTimeMillis() % 200000);
            }
            animStart = startTime;
            previousState = state;
            // The old animator becomes the new one's previous, so it keeps advancing and is
            // blended in until the transition ends.
            state = new ColorPlateAnimator(this, previousState, plateBean, plates, startTime);
        } else {
            // With animation requested, a row-count mismatch leaves plateBean, animStart and state
            // as they were.
            if (changeAnim) {
                LogUtils.w("BallColorShaderHelper", "changeColorPlate but color plate size is not match so change error!");
                return;
            }
            plateBean = newColorBean;
            animStart = -1;
        }
    }

    /**
     * timeMs is expected in the same 0–199999 ms cycle as the animator start times. Each
     * trajectory gets its transformed position written back, and the packed buffers receive
     * positions divided by scale plus unscaled colors.
     */
    public final void updateFrame(int timeMs) {
        state.advance(timeMs);
        // Six balls when screenState is 0 or simple mode is on, otherwise eight.
        int screenType =  (screenState == 0 || useSimple) ? 6 : 8;

        // ── 小球坐标 ──（始终应用scale）
        for (int i = 0; i < screenType; i++) {
            float[] pos = state.prevPositions[i];
            float x = pos[0], y = pos[1], z = pos[2];

            // Custom-size placement applies only when all three of these conditions hold.
            if (sizeAware && hasCustomSize && sizeX > 0) {
                // 套件坐标
                float baseY = (float) ((int) (sizeX * 2.2222224f));
                float cx = sizeX / 2f;
                float cy = baseY / 2f;
                // Device type 7000 centers on the real sizeY instead of the derived height.
                if (deviceType == 7000) {
                    cx = sizeX / 2f;
                    cy = sizeY / 2f;
                }
                // 旋转变换
                float cosA = 1f, sinA = 0f;
                
                // Rotations within 0.01 degrees skip the trig and keep cos 1, sin 0.
                if (Math.abs(rotation) > 0.01f) {
                    double rad = Math.toRadians(rotation);
                    cosA = (float) Math.cos(rad);
                    sinA = (float) Math.sin(rad);
                }

                // With rotation 0 this gives rx = dx and ry = -dy; e.g. point (500, 300) around
                // (450, 1000) gives (50, 700) before the offset is added.
                float dx = x - cx, dy = y - cy;
                float rx = dx * cosA + dy * sinA;
                float ry = dx * sinA - dy * cosA;

                // 加上偏移
                x = rx + offsetX * scale;
                y = ry + offsetY * scale;
            }

            // 写回小球坐标
            plates[i].startOffset = x;
            plates[i].endOffset = y;
            plates[i].startDistance = z;

            // 保证scale非0
            if (scale == 0f) scale = 1f;

            // 应用scale
            packedPositions[i * 3] = x / scale;
            packedPositions[i * 3 + 1] = y / scale;
            packedPositions[i * 3 + 2] = z / scale;
        }

        // ── 小球颜色 ──（不应用scale）
        for (int i = 0; i < screenType; i++) {
            // state.positions holds the per-ball colors; they are copied without scaling.
            float[] c = state.positions[i];
            packedColors[i * 3] = c[0];
            packedColors[i * 3 + 1] = c[1];
            packedColors[i * 3 + 2] = c[2];
        }

        // ── 场景颜色 ──
        float[] sc = state.colors;
        packedColor[0] = sc[0];
        packedColor[1] = sc[1];
        packedColor[2] = sc[2];
    }

    /**
     * args[0] is the ball index and args[1] a packed color int. The row is written straight into
     * plateBean's matrix array, and a fresh animator without a previous one replaces state, which
     * drops any running crossfade. Bad casts, bad indexes or missing args are caught and logged.
     */
    public final void debugSetColor(Object... args) {
        try {
            int ballIdx = (Integer)args[0];
            int colorInt = (Integer)args[1];
            float[][] m = plateBean.matrix;
            m[ballIdx] = BallColorShaderManager.colorToRgbFloats(colorInt);
            EffectConfig v = new EffectConfig(plateBean.id, m, plateBean.vector);
            plateBean = v;
            state = new ColorPlateAnimator(this, null, v, plates, animStart);
        } catch (Exception e) {
            LogUtils.w("BallColorShaderHelper", "debugSurfaceLightBallColor: " + e);
        }
    }

    /**
     * Simple mode takes precedence. Without a custom size the default frames are used; otherwise a
     * custom set cached by width and plate type.
     */
    public final ColorTimeline[] selectLights(int plateId) {
        if (useSimple) return renderer.getIconBalls();
        if (!hasCustomSize) {
            return renderer.getFrames(plateId == 301 || plateId == 302);
        }
        // The cached set is rebuilt only when nothing is cached or when sizeX or the imm flag
        // differs from the cached one.
        if (deviceType == 7000) {
            boolean imm = (plateId == 301 || plateId == 302);
            // The device type is pushed to the renderer only on this branch, before buildBalls
            // runs.
            renderer.deviceType = deviceType;
            // 按宽度和调色盘类型缓存小球轨迹
            if (renderer.customBalls == null || renderer.customBallsWidth != sizeX || renderer.customBallsImm != imm) {
                renderer.customBallsWidth = sizeX;
                renderer.customBallsImm = imm;
                renderer.customBalls = renderer.buildBalls(sizeX, sizeY, imm);
            }
            return renderer.customBalls;
        } else {
            boolean imm = (plateId == 301 || plateId == 302);
            if (renderer.customBalls == null || renderer.customBallsWidth != sizeX || renderer.customBallsImm != imm) {
                renderer.customBallsWidth = sizeX;
                renderer.customBallsImm = imm;
                // Height is derived from width, e.g. sizeX 900 gives 2000.
                renderer.customBalls = renderer.buildBalls(sizeX, (int) (sizeX * 2.2222223F), imm);
            }
            return renderer.customBalls;
        }
    }
}
