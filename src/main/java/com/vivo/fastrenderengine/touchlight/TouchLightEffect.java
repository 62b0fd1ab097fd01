/*
 * Hosts one touch-light effect on an Android View and carries configuration from several sources
 * to a single render node held by a LightPhysicsDriver. The constructor links the driver back to
 * this object and registers a repeating frame animation. It reads the global night and material
 * settings, picks a config by table lookup, and can register a debug receiver and a
 * Settings-backed parameter bridge. refreshAppearance, setEffectEnv and onDebug all end in
 * applyConfig, which updates the driver, its radius calculator and the node. onNodeCreated puts
 * the node's glow and ring into the tree and starts the frame loop. onDraw clips and draws only
 * while the driver reports active nodes, and release tears everything down once.
 */
package com.vivo.fastrenderengine.touchlight;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.provider.Settings;
import android.view.View;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.EffectUtils;
import com.vivo.fastrenderengine.lighteffect.BoolStringConcat;
import com.vivo.fastrenderengine.settings.SettingsBridge;
import com.vivo.fastrenderengine.settings.SettingsObserver;
import com.vivo.fastrenderengine.touch.TouchLightConfigTable;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.HdrUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;
import com.vivo.fastrenderengine.utils.ViewHdrUtils;
import com.vivo.systemlighteffect.base.BaseLightEffect;
import com.vivo.systemlighteffect.debugserver.DebugParamRegistry;
import com.vivo.systemlighteffect.debugserver.IDebugParamReceiver;
import com.vivo.systemlighteffect.touch.TouchLightGlobalConfig;
import com.vivo.systemlighteffect.touch.debug.TouchLightEffectParams;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig;
import com.vivo.systemlighteffect.touch.model.TouchLightConfig.RadiusStrategy;
import com.vivo.systemlighteffect.utils.VibrancyUtils;
import com.vivo.systemlighteffect.utils.VibrancyUtils.MaterialParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 单实例触摸灯效 — 承载层
 * - Effect/Node/Strategy/Driver 分层、生命周期、调试参数、HDR/Vibrancy
 */
public final class TouchLightEffect extends BaseLightEffect implements IDebugParamReceiver {

    // ======== 核心组件 ========
    /** 触摸灯效配置 */
    public TouchLightConfig config;

    /** 光物理驱动器 — 管理单个渲染节点 */
    public final LightPhysicsDriver driver;

    // ======== 生命周期控制 ========
    /** 是否已初始化（构造完成） */
    public boolean initialized = false;

    /** 是否已挂载 */
    public boolean attached = false;
    /**
     * Weak reference to the view given to attachToView. The Vibrancy, window-HDR and invalidate
     * paths read it, and each skips its work when the reference is null or cleared. release sets
     * it to null.
     */
    public WeakReference<View> hostViewRef;

    /** 原始 drawOrder（attachToView 时记录，用于 Vibrancy 材质位置） */
    public int effectDrawOrder = 1;

    /** 是否已释放 */
    public boolean released = false;

    /** 是否正在调试中（用于抑制日常刷新覆盖调试值） */
    public boolean debugSessionActive = false;

    /** 调试服务注册 Key */
    public String debugRegistryKey;

    /** SettingsBridge — DEBUG SETTINGS 双向通道 */
    public SettingsBridge settingsBridge;


    // ======== Material 参数 ========

    /** 是否开启 HDR */
    public boolean hdrEnabled = false;

    /** 是否开启 Vibrancy */
    public boolean vibrancyEnabled = false;

    /** Vibrancy ContentType */
    public int vibrancyContentType = -1;

    /** 场景 ID（从 setEffectEnv 获取） */
    public int sceneId = 0;

    /** 系统日/夜模式 */
    public boolean systemNightMode = false;
    /**
     * Combined with systemNightMode by OR in refreshAppearance, so either one selects the night
     * table entry and the night scene levels. No code in this class assigns it beyond its default.
     */
    public boolean forceDark = false;

    /** 输入场景枚举 ID */
    public int[] sceneLevels = new int[0];

    /** 夜间完整场景枚举 ID */
    public int[] nightSceneLevels = new int[0];

    // ======== 帧回调状态 ========
    public boolean frameLoopRunning = false;

    // ======== 圆形裁剪 ========
    /** 圆形裁剪半径（像素），0=无裁剪 */
    public float circleRadius = 0f;
    /** 圆形裁剪中心 X */
    public float circleCenterX = 0f;
    /** 圆形裁剪中心 Y */
    public float circleCenterY = 0f;

    // ======== 异步 clipRect 裁剪 ========
    /** 异步 clipRect 列表（多个矩形区域，records 不含圆角） */
    public final ArrayList<android.graphics.RectF> clipRects = new ArrayList<>();
    /** 裁剪内部临时 Path（onDraw 复用，无并发） */
    public final android.graphics.Path clipPath = new android.graphics.Path();

    // ======== Vibrancy MaterialParams ========
    /** Vibrancy 自定义材质是否已通过 VibrancyUtils.setVibrancyEffectWithCustomMaterial 应用 */
    public boolean materialApplied = false;

    // ======== 配置监听器 ========
    public final TouchLightEffectAdapter configListener = new TouchLightEffectAdapter(this);

    /**
     * 构造（config 和 driver 两个参数）。
     */
    public TouchLightEffect(Context context, TouchLightConfig config,
                            LightPhysicsDriver driver) {
        // The base effect is built first because addAnimation, addNode, play and the canvas fields
        // used later all belong to it.
        super(context);
        this.config = config;
        this.driver = driver;
        // Back-reference that release reads again through the driver as its ctx, to remove the
        // node's glow and ring from the tree and stop the frame loop.
        driver.renderer = this;
        // 帧动画：无限重复，驱动每帧回调
        Animation renderAnimation = new Animation(0, 32,
                new TouchLightFrameCallback(this));
        renderAnimation.setRepeat(1, -1);
        // The animation is only registered here. onNodeCreated calls play() when a node arrives,
        // and release calls stop(), so no frames run before the first node exists.
        addAnimation(renderAnimation);
        // Set before refreshAppearance and the node callbacks run. onDraw returns early, and
        // onNodeCreated will not start the frame loop, while this is false.
        this.initialized = true;
        // Reads the global settings and starts their observers, once per process.
        TouchLightGlobalConfig.ensureInitialized(context);
        // Read before refreshAppearance so that the first table lookup already uses the current
        // day or night state and not the field default.
        this.systemNightMode = TouchLightGlobalConfig.isNightMode();
        // The adapter wraps this effect, so global config changes reach it until release
        // unregisters the same listener object.
        TouchLightGlobalConfig.registerListener(configListener);
        // Runs the first lookup with hdrEnabled and vibrancyEnabled false and empty scene arrays.
        // Any array whose length is not 2 maps to scene 3, so the entry is looked up with scene 3.
        // applyConfig then replaces the config passed to the constructor.
        refreshAppearance();

        // Register debug param receiver (no-op safe in production)
        if (EngineDebugUtils.isDebugServerEnabled()) {
            // The key joins the simple class name, "#" and the identity hash in hex, for example
            // "TouchLightEffect#1b2c3d", so that each live instance registers under its own key.
            // release unregisters with this same string and then clears it.
            debugRegistryKey = TouchLightEffect.class.getSimpleName()
                    + "#" + Integer.toHexString(System.identityHashCode(this));
            TouchLightEffectParams params = new TouchLightEffectParams();
            // This effect registers itself as the receiver, so parameter updates from the debug
            // server arrive through onDebug.
            DebugParamRegistry.getInstance().register(
                    debugRegistryKey, this, params);
        }

        // SettingsBridge — attach immediately and register the settings observer
        TouchLightEffectParams bridgeParams = new TouchLightEffectParams();
        SettingsBridge bridge;
        // Without a context no bridge is built. settingsBridge stays null, and both the reapply in
        // attachToView and the cleanup in release are skipped.
        if (context != null) {
            bridge = new SettingsBridge(context, this, bridgeParams.getParams());
            Context appContext = bridge.appContext;
            // When the application context is missing, no observer is registered, but
            // syncFromSettings below still runs once.
            if (appContext == null) {
                LogUtils.w("TL-SettingsBridge", "registerObserver skipped: mAppCtx null");
            } else {
                ContentResolver resolver = appContext.getContentResolver();
                if (resolver == null) {
                    LogUtils.w("TL-SettingsBridge", "registerObserver skipped: ContentResolver null");
                } else {
                    // The observer is stored on the bridge so that release can unregister exactly
                    // this instance and then clear the field. It posts to the bridge's handler.
                    SettingsObserver observer = bridge.observer = new SettingsObserver(bridge, bridge.handler);
                    try {
                        // Passing true for descendants makes the observer fire for changes to any
                        // row under the System settings URI, not only the URI itself. A failure is
                        // logged and construction goes on with the observer still stored.
                        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, observer);
                    } catch (Throwable e) {
                        LogUtils.w("TL-SettingsBridge", "register observer failed: " + e.getMessage());
                    }
                }
            }
            // Performs the first pull of parameter values from Settings whether or not an observer
            // could be registered.
            bridge.syncFromSettings(true);
            LogUtils.d("TL-SettingsBridge", "attached, defCount=" + bridge.paramDefs.size());
        } else {
            bridge = null;
        }
        // Assigned only after setup, so the field holds either a fully built bridge or null.
        settingsBridge = bridge;

        TouchLightLog.debug("[TL-Renderer] V7 initialized (Strategy/Driver split, event-driven frame loop)");
    }

    /**
     * 挂载到指定 View。
     * @param view  宿主 View
     * @param drawOrder 绘制层级
     */
    public void attachToView(View view, int drawOrder) {
        // After release the effect stays dead. Attaching again would add an effect whose listeners
        // and nodes are already torn down.
        if (released) {
            LogUtils.e("TouchLight", "[TL-Error] attachToView called after release");
            return;
        }
        // Nothing in this class resets attached to false, not even release, so each instance can
        // be attached once. A second call with another view is ignored.
        if (attached) {
            TouchLightLog.debug("already attached, skip");
            return;
        }
        // The view gets the effect before the flags and the reference are recorded. The later
        // Vibrancy calls depend on effectDrawOrder and hostViewRef set below.
        EffectUtils.addEffect(view, this, drawOrder);
        attached = true;
        // Kept for VibrancyUtils.getMaterialPositionByOrder, so that a material is applied and
        // cleared at the same position.
        this.effectDrawOrder = drawOrder;
        hostViewRef = new WeakReference<View>(view);

        // reapply settings unless the bridge is already detached
        if (settingsBridge != null && !settingsBridge.detached) {
            LogUtils.d("TL-SettingsBridge", "reapply triggered");
            // Settings are pulled a second time now that a host view exists. The bridge's detached
            // flag, which release sets, suppresses this pull.
            settingsBridge.syncFromSettings(true);
        }

        TouchLightLog.debug("TouchLightEffect attached to view: "
                + view.getClass().getSimpleName() + " drawOrder=" + drawOrder);

        // 立即同步容器尺寸（onSizeChanged 可能在 attach 之前已触发）
        int vw = view.getWidth();
        int vh = view.getHeight();
        // A view that has not been laid out reports 0x0 here. In that case sizing waits for
        // onSizeChanged, which does the same two steps.
        if (vw > 0 && vh > 0 && driver != null) {
            // The clip outline covers the whole view, for example a 1080x600 view gives
            // (0,0,1080,600), and the driver gets the same size for its radius math.
            setClipOutline(new android.graphics.RectF(0, 0, vw, vh));
            driver.setContainerSize(vw, vh);
            TouchLightLog.debug("[TL-Renderer] attach size sync: " + vw + "x" + vh);
        }
    }

    /**
     * 应用 Vibrancy 自定义材质（从 config 读取 MaterialParams）。
     */
    public void applyVibrancyMaterial() {
        // A cleared or missing view also resets materialApplied. Otherwise a later clear would try
        // to remove a material from a view that is gone.
        View hostView = hostViewRef != null ? hostViewRef.get() : null;
        if (hostView == null) {
            TouchLightLog.debug("[TL-Vibrancy] applyVibrancyMaterial skip: hostView=null");
            materialApplied = false;
            return;
        }

        // A content type below zero falls back to 2. For example, the field default of -1 becomes
        // 2, and any type of zero or more passes through unchanged.
        if (config != null && config.isSupportVibrancy()) {
            int contentType = config.getVibrancyContentType() >= 0
                    ? config.getVibrancyContentType() : 2;
            // The position comes from the drawOrder recorded at attach, so apply and clear address
            // the same material slot.
            int position = VibrancyUtils.getMaterialPositionByOrder(effectDrawOrder);
            MaterialParams p = config.getVibrancyMaterial();
            TouchLightLog.debug("[TL-Vibrancy] applyVibrancyMaterial ct=" + contentType
                    + " pos=" + position
                    + " blur=" + p.blurRadius
                    + " sat=" + p.saturation
                    + " mask1=(" + "#" + Integer.toHexString(p.mask1Color) + "," + p.mask1Opacity + "," + p.mask1Fusion + ")"
                    + " mask2=(" + "#" + Integer.toHexString(p.mask2Color) + "," + p.mask2Opacity + "," + p.mask2Fusion + ")"
                    + " mask3=(" + "#" + Integer.toHexString(p.mask3Color) + "," + p.mask3Opacity + "," + p.mask3Fusion + ")"
                    + " final=(" + p.finalOpacity + "," + p.finalFusion + ")"
                    + " materialApplied=" + materialApplied);


            // The material is applied from the config's current values on every call. The debug
            // mask and opacity codes rely on this to take effect at once.
            VibrancyUtils.setVibrancyEffectWithCustomMaterial(
                    hostView, contentType, position, p);
            materialApplied = true;
            // postInvalidate schedules a redraw without requiring the caller to be on the UI
            // thread.
            hostView.postInvalidate();
        } else {
            TouchLightLog.debug("[TL-Vibrancy] applyVibrancyMaterial: supportVibrancy=false → clear materialApplied=" + materialApplied);
            // Clears only a material this object applied. When Vibrancy is off and nothing was
            // applied, the call changes nothing.
            if (materialApplied) {
                int position = VibrancyUtils.getMaterialPositionByOrder(effectDrawOrder);
                VibrancyUtils.clearVibrancyEffect(
                        hostView, position, 5);
                materialApplied = false;
                TouchLightLog.debug("[TL-Vibrancy] cleared View material, pos="
                        + position);
            }
        }
    }

    /**
     * 清除 Vibrancy 材质。
     */
    public void clearVibrancyMaterial() {
        // With no view left, only the flag is reset, because no view remains to clear.
        View hostView = hostViewRef != null ? hostViewRef.get() : null;
        if (hostView == null) {
            materialApplied = false;
            return;
        }
        // Guarded by the flag, so clearing twice or clearing before any apply issues no
        // VibrancyUtils call.
        if (materialApplied) {
            int position = VibrancyUtils.getMaterialPositionByOrder(effectDrawOrder);
            VibrancyUtils.clearVibrancyEffect(
                    hostView, position, 5);
            materialApplied = false;
            TouchLightLog.debug("[TL-Vibrancy] cleared View material, pos="
                    + position);
        }
    }

    /** Update clip outline — updates Render node glow shader clip uniforms */
    public void updateClipOutline() {
        // Without a driver there is no node or radius calculator to update.
        if (driver == null) {
            return;
        }

        // The corner radii stay zero unless the base class reports a clip configuration, so the
        // node's outline then becomes a plain rectangle.
        float radTL = 0f, radTR = 0f, radBR = 0f, radBL = 0f;
        if (hasClipConfig()) {
            // Independent corners are read from indices 0 to 3 in the order top-left, top-right,
            // bottom-right, bottom-left. Otherwise the single mRadius is used for all four
            // corners.
            if (mUseIndependentCorners) {
                radTL = mCornerRadii[0]; radTR = mCornerRadii[1];
                radBR = mCornerRadii[2]; radBL = mCornerRadii[3];
            } else {
                radTL = radTR = radBR = radBL = mRadius;
            }
        }

        // The outline is the canvas inset by its padding. For example, a 1080x600 canvas with 16
        // px padding on each side gives left 16, top 16, right 1064, bottom 584.
        float outLeft = mPaddingLeft;
        float outTop = mPaddingTop;
        float outRight = mCanvasWidth - mPaddingRight;
        float outBottom = mCanvasHeight - mPaddingBottom;

        // 重置圆形裁剪半径并恢复配置中的半径策略; a circle clip keeps its CIRCLE_FILL strategy.
        if (circleRadius <= 0f) {
            // Only reached without a circle clip. The strategy goes back to the driver config's
            // strategy, or to TOUCH_POINT_MAX when the driver has no config, undoing the
            // CIRCLE_FILL that onSizeChanged sets.
            driver.radiusCalculator.clipRadius = 0f;
            TouchLightConfig driverConfig = driver.config;
            driver.radiusCalculator.setStrategy(driverConfig != null
                    ? driverConfig.getRadiusStrategy() : RadiusStrategy.TOUCH_POINT_MAX);
        }

        // 更新 Render 节点裁剪参数与 shader uniform
        TouchLightRender node = driver.node;
        // Without a node, only the radius calculator is reset. Otherwise the node's fields are set,
        // and the node's update() pushes them to the shader uniforms each frame.
        if (node != null) {
            // Plain field writes on the node. onDraw calls this method every frame, so the outline
            // follows padding and size changes without extra notification.
            node.rectLeft = outLeft;
            node.rectTop = outTop;
            node.rectRight = outRight;
            node.rectBottom = outBottom;
            node.rectCornerTopLeft = radTL;
            node.rectCornerTopRight = radTR;
            node.rectCornerBottomRight = radBR;
            node.rectCornerBottomLeft = radBL;
        }
    }

    /**
     * 根据材质等级、夜间模式与场景查表刷新配置。
     */
    public void refreshAppearance() {
        // A released effect ignores refreshes, whether they come from the global listener or from
        // setEffectEnv.
        if (released) {
            return;
        }
        // While a debug session is on, the table lookup is skipped so that it does not overwrite
        // values tuned through onDebug.
        if (debugSessionActive) {
            TouchLightLog.debug("refresh() skipped: debug session active");
            return;
        }
        // The global material level drives both the table key and the choice of scene entry below.
        int level = TouchLightGlobalConfig.getMaterialLevel();
        boolean effectiveNight = forceDark || systemNightMode;
        // Night uses a separate scene array, so switching day and night can change the mapped
        // scene as well as the alpha.
        int[] effectiveScenes = effectiveNight ? nightSceneLevels : sceneLevels;
        // Only a two-entry array maps: level 1 takes entry 0, level 2 takes entry 1, and any other
        // level gives 3. For example, scenes {5,7} with level 2 give 7, and an empty array gives 3
        // for every level.
        int mappedLevel = effectiveScenes.length == 2 ? (level == 1 ? effectiveScenes[0] : level == 2 ? effectiveScenes[1] : 3) : 3;

        // Looks up the entry for the exact combination of HDR, night, Vibrancy, level and mapped
        // scene.
        TouchLightConfig c = TouchLightConfigTable.lookup(
                hdrEnabled, effectiveNight, vibrancyEnabled,
                level, mappedLevel);
        if (c == null) {
            LogUtils.d("TouchLightEffect", "[TL-refresh] table miss: hdr=" + hdrEnabled
                    + " night=" + effectiveNight + " vibrancy=" + vibrancyEnabled
                    + " level=" + level + " scene=" + mappedLevel + "，fallback to base entry (scene=0)");
            // On a miss, the lookup is retried with HDR and Vibrancy off and scene 0, keeping the
            // night state and the level.
            c = TouchLightConfigTable.lookup(false, effectiveNight, false, level, 0);
        }

        if (c == null) {
            LogUtils.d("TouchLightEffect", "[TL-refresh] table miss for base entry, using safe default");
            // If both lookups miss, a fresh config is used whose peak alpha is 0.10 at night and
            // 1.0 by day.
            c = new TouchLightConfig()
                    .setPeakAlpha(effectiveNight ? 0.10f : 1.0f);
        }

        // Vibrancy 由 vibrancyEnabled 控制
        if (vibrancyEnabled) {
            // The stored content type defaults to -1. That value passes straight through here, and
            // only applyVibrancyMaterial maps negatives to 2.
            c.setVibrancy(true, vibrancyContentType);
        }

        // The scene ID from setEffectEnv overrides table values after the lookup. IDs without a
        // case keep the table values. The last two cases turn Vibrancy on with content type 1 even
        // when vibrancyEnabled is false.
        switch (sceneId) {
            case 10000:
                c.setPeakAlpha(effectiveNight ? 0.05f : 1.0f)
                        .setDimAlphaRatio(0.65f)
                        .setRingAlphaScale(0.3f);
                break;
            case 10001:
                c.setPeakAlpha(effectiveNight ? 0.10f : 1.0f)
                        .setDimAlphaRatio(0.65f);
                break;
            case 10002:
                c.setPeakAlpha(0.7f)
                        .setDimAlphaRatio(0.65f)
                        .setVibrancy(true, 1);
                break;
            case 10003:
                c.setPeakAlpha(effectiveNight ? 0.5f : 0.7f)
                        .setDimAlphaRatio(0.65f)
                        .setVibrancy(true, 1);
                break;
        }

        TouchLightLog.debug("refresh scene=" + mappedLevel
                + " level=" + level
                + " vibrancy=" + vibrancyEnabled
                + " night=" + effectiveNight
                + "(sys=" + systemNightMode + " forceDark=" + forceDark + ")"
                + " hdr=" + hdrEnabled
                + " peakAlpha=" + c.getPeakAlpha());
        LogUtils.d("TouchLightEffect", "[TL-refresh] effectiveNight=" + effectiveNight
                + " forceDark=" + forceDark + " sysNight=" + systemNightMode
                + " peakAlpha=" + c.getPeakAlpha());

        // Every path above yields a non-null config, so applyConfig always receives one here and
        // pushes it to the driver and the node.
        applyConfig(c);
    }

    // ==================== 生命周期 ====================

    /** 释放资源 */
    public void release() {
        // A second call returns at once, so observers, listeners and the registry key are each
        // released once.
        if (released) {
            return;
        }
        // The flag is set first so that repeated release calls, and later calls to attachToView,
        // refreshAppearance, setEffectEnv and applyConfig, do nothing.
        released = true;

        // 停止帧回调
        if (frameLoopRunning) {
            // The flag is cleared before stop(), so the check in the node-removal branch below
            // finds the loop already stopped.
            frameLoopRunning = false;
            stop();
            TouchLightLog.debug("[TL-Renderer] frame loop stopped");
        }

        // 清除 Vibrancy MaterialParams
        clearVibrancyMaterial();

        // 清理单实例状态
        if (driver != null) {
            // Node teardown is skipped when the driver has no node. The physics reset that follows
            // still runs.
            TouchLightRender node = driver.node;
            // 停止动画
            if (node != null) {
                // The renderer comes back from the driver. The constructor set it to this effect,
                // so the removal calls below act on this effect's own node tree.
                TouchLightEffect ctx = driver.renderer;
                if (ctx != null) {
                    // Resets the interpolation state: -1 as start time, no fade-out and no active
                    // interpolation, so a reused node does not resume a half-finished animation.
                    node.interpolationStartTime = -1L;
                    node.fadingOut = false;
                    node.interpolationActive = false;
                    // Remove nodes from tree
                    if (node.inNodeTree) {
                        // Ring and glow are removed in the reverse of the order in which
                        // onNodeCreated added them, and inNodeTree is cleared so they are not
                        // removed twice.
                        ctx.removeNode(node.ringNode);
                        ctx.removeNode(node.glowNode);
                        node.inNodeTree = false;
                        TouchLightLog.debug("[TL-Node] REMOVE: single light node removed from tree");
                        TouchLightLog.debug("[TL-Renderer] onNodeRemoved: RingNode + CircleNode removed from tree");
                    }
                    // Clear vibrancy material
                    ctx.clearVibrancyMaterial();
                    // Stop frame loop when no active nodes
                    LightPhysicsDriver ctxDriver = ctx.driver;
                    // The loop is stopped only when the driver reports no active nodes. Because
                    // frameLoopRunning was already cleared above, this branch normally only logs.
                    if (ctxDriver == null || ctxDriver.getActiveCount() == 0) {
                        if (ctx.frameLoopRunning) {
                            ctx.frameLoopRunning = false;
                            ctx.stop();
                            TouchLightLog.debug("[TL-Renderer] frame loop stopped");
                        }
                        TouchLightLog.debug("[TL-Renderer] onNodeRemoved: no active nodes, frame loop stopped");
                    }
                }
                // Dropping the node makes hasNode false in toString. The calls in this class that
                // first check the driver's node then skip their node updates.
                driver.node = null;
            }

            // 清空所有物理状态
            driver.center.centerX = 0f;
            // Center, method string, last radius, farthest corner and last size go back to their
            // initial values, with -1 meaning no corner, so a reused driver starts with no memory
            // of the previous touch.
            driver.center.centerY = 0f;
            driver.center.method = "none";
            driver.radiusCalculator.lastRadius = 0f;
            driver.radiusCalculator.farthestCornerIndex = -1;
            driver.radiusCalculator.lastSize[0] = 0f;
            driver.radiusCalculator.lastSize[1] = 0f;

        TouchLightLog.debug("[TL-Driver] clear: all state reset");
        }

        // Stops the global config from calling back into a released effect.
        TouchLightGlobalConfig.unregisterListener(configListener);

        // The key is cleared after unregistering, so a missing key means nothing is registered.
        if (debugRegistryKey != null) {
            DebugParamRegistry.getInstance().unregister(debugRegistryKey);
            debugRegistryKey = null;
        }

        // SettingsBridge cleanup
        if (settingsBridge != null) {
            // Marked detached before the observer is removed, so the reapply guard in attachToView
            // sees the bridge as detached.
            settingsBridge.detached = true;
            if (settingsBridge.observer != null) {
                try {
                    Context appContext = settingsBridge.appContext;
                    if (appContext != null) {
                        ContentResolver resolver = appContext.getContentResolver();
                        if (resolver != null) {
                            // The observer is removed through the same application context's
                            // resolver that registered it. Errors are logged and cleanup
                            // continues.
                            resolver.unregisterContentObserver(settingsBridge.observer);
                        }
                    }
                } catch (Throwable e) {
                    LogUtils.w("TL-SettingsBridge", "unregister observer failed: " + e.getMessage());
                }
                // The reference is cleared even when unregistering failed, so a later cleanup does
                // not try again.
                settingsBridge.observer = null;
            }
            LogUtils.d("TL-SettingsBridge", "detached");
            settingsBridge = null;
        }

        // The view reference is dropped last, after clearVibrancyMaterial, which needs it, has
        // run.
        hostViewRef = null;

        TouchLightLog.debug("TouchLightEffect released");
    }

    /** 调试调参 */
    @Override
    public void onDebug(int arg, Object... values) {
        // With no config or no values the call returns before the debug flag is set, so
        // refreshAppearance keeps working.
        if (config == null || values == null || values.length == 0) {
            return;
        }
        // The flag is set before the switch, so even an unknown code turns off refreshAppearance. Within
        // this class it is only ever set to true, so after the first debug call, table lookups no
        // longer replace the tuned config.
        debugSessionActive = true;

        // Each case writes one field of the current config, and most then fall through to
        // applyConfig. The codes that cast with (Float), (Integer) or (Boolean) require exactly
        // that boxed type, and any other type throws ClassCastException.
        switch (arg) {
                case 25001:
                    // Replaces only the day peak alpha and passes the current night value back
                    // unchanged.
                    config.setPeakAlphaByMode(
                            (Float) values[0], config.getPeakAlphaNight());
                    break;
                case 25002:
                    // The mirror of the case above: the night peak alpha changes and the day value
                    // is kept.
                    config.setPeakAlphaByMode(
                            config.getPeakAlphaDay(), (Float) values[0]);
                    break;
                case 25003:
                    config.setDimAlphaRatio((Float) values[0]);
                    break;
                case 25004:
                    config.setLightColor((Integer) values[0]);
                    break;
                case 25005:
                    config.setNightMode((Boolean) values[0]);
                    break;
                case 25010:
                    config.setBlurStart((Float) values[0]);
                    break;
                case 25011:
                    config.setBlurEnd((Float) values[0]);
                    break;
                case 25012:
                    config.setDurationBlur((Integer) values[0]);
                    break;
                case 25020:
                    config.setDurationGlowUp((Integer) values[0]);
                    break;
                case 25021: config.setDurationFollow((Integer) values[0]); break;
                case 25022: config.setDurationDim((Integer) values[0]); break;
                case 25023: config.setDurationFadeOut((Integer) values[0]); break;
                case 25030:
                    // An array that is null or has fewer than 3 entries is ignored, but the case
                    // still reaches applyConfig, which re-applies the unchanged config.
                    float[] aIn = (float[]) values[0];
                    if (aIn != null && aIn.length >= 3) {
                        config.setCurveGlowUpSpring(aIn[0], aIn[1], aIn[2]);
                    }
                    break;
                case 25031:
                    float[] aHold = (float[]) values[0];
                    if (aHold != null && aHold.length >= 4) {
                        config.setCurveFollow(aHold[0], aHold[1], aHold[2], aHold[3]);
                    }
                    break;
                case 25032:
                    float[] aOut = (float[]) values[0];
                    if (aOut != null && aOut.length >= 4) {
                        config.setCurveDim(aOut[0], aOut[1], aOut[2], aOut[3]);
                    }
                    break;
                case 25033:
                    float[] aCurveSpring = (float[]) values[0];
                    if (aCurveSpring != null && aCurveSpring.length >= 3) {
                        config.setCurveFadeOutSpring(aCurveSpring[0], aCurveSpring[1], aCurveSpring[2]);
                    }
                    break;
                case 25034:
                    // Accepted code with no field to set. It still marks the debug session and
                    // triggers applyConfig.
                    break;
                case 25040: {
                    // The level is read as Integer or another Number, is only logged, and changes
                    // no config field.
                    Object level = values[0];
                    TouchLightLog.debug("[TL-Debug] materialLevel="
                            + (level instanceof Integer ? ((Integer) level).intValue() : ((Number) level).intValue())
                            + " (alpha-scale removed)");
                    break;
                }
                case 25050:
                    config.setTimeScale((Float) values[0]);
                    break;

                // ── RingNode 调试参数 ──
                case 25051:
                    // A float value is truncated to an int mode, for example 1.9f gives mode 1.
                    config.setRingAlphaStartMode(((Float) values[0]).intValue());
                    break;
                case 25052:
                    config.setRingColor((Integer) values[0]);
                    break;
                case 25053:
                    config.setRingHollowRatio((Float) values[0]);
                    break;
                case 25054:
                    config.setRingEdgeFeather((Float) values[0]);
                    break;
                case 25055:
                    config.setRingRadiusMode(((Float) values[0]).intValue());
                    break;
                case 25056:
                    config.setRingRadiusScale((Float) values[0]);
                    break;
                case 25057:
                    config.setRingAbsRadius((Float) values[0]);
                    break;
                case 25058:
                    config.setRingBlurStart((Float) values[0]);
                    break;
                case 25059:
                    config.setRingBlurEnd((Float) values[0]);
                    break;
                case 25060:
                    config.setRingScaleStart((Float) values[0]);
                    break;
                case 25061:
                    config.setRingScaleEnd((Float) values[0]);
                    break;
                case 25062:
                    config.setRingDuration(((Float) values[0]).intValue());
                    break;
                case 25063:
                    config.setRingBlurStartFactor((Float) values[0]);
                    break;
                case 25064:
                    config.setRingBlurEndFactor((Float) values[0]);
                    break;
                case 25065:
                    config.setRingAbsRadiusRatio((Float) values[0]);
                    break;
                case 25066:
                    config.setRingAlphaScale((Float) values[0]);
                    break;
                case 25067:
                    config.setRingOuterFeather((Float) values[0]);
                    break;
                case 25078:
                    config.setBlurStartFactor((Float) values[0]);
                    break;
                case 25079:
                    config.setBlurEndFactor((Float) values[0]);
                    break;
                case 25080: {
                    // Accepts a Boolean or any Number, where zero means off, so the same code
                    // works from typed and numeric senders.
                    boolean enable = values[0] instanceof Boolean
                            ? (Boolean) values[0] : ((Number) values[0]).intValue() != 0;
                    config.setEnableHdr(enable);
                    // 立即更新 glowPaint HDR
                    if (driver != null) {
                        TouchLightRender node = driver.node;
                        if (node != null) {
                            // The node's glow paint is updated at once rather than waiting for a
                            // new node. When HDR is off the ratio sent is 1.
                            ViewHdrUtils.setHdrInfo(node.glowPaint, enable,
                                    enable ? config.getHdrRatio() : 1f);
                        }
                    }
                    TouchLightLog.debug("[TL-Debug] HDR enable=" + enable);
                    break;
                }
                case 25081: {
                    float ratio = (Float) values[0];
                    config.setHdrRatio(ratio);
                    // 立即更新 glowPaint HDR 比例
                    if (driver != null) {
                        TouchLightRender node = driver.node;
                        // The new ratio reaches the paint only while HDR is enabled. Otherwise it
                        // is stored and used the next time HDR turns on.
                        if (node != null && config.isEnableHdr()) {
                            ViewHdrUtils.setHdrInfo(node.glowPaint, true, ratio);
                        }
                    }
                    TouchLightLog.debug("[TL-Debug] HDR ratio=" + ratio);
                    break;
                }
                case 25082: {
                    boolean vEnable = values[0] instanceof Boolean
                            ? (Boolean) values[0] : ((Number) values[0]).intValue() != 0;
                    // Toggling keeps the current content type, or 2 when none is set, for example
                    // -1 gives 2.
                    int ct = config.getVibrancyContentType() >= 0
                            ? config.getVibrancyContentType() : 2;
                    config.setVibrancy(vEnable, ct);
                    // updateVibrancy also writes the config, flips the base gate and marks the
                    // glow paint, and it applies the material only when the driver has active
                    // nodes.
                    updateVibrancy(ct, vEnable);
                    TouchLightLog.debug("[TL-Debug] vibrancy enable=" + vEnable + " ct=" + ct);
                    break;
                }
                case 25083: {
                    int ct = values[0] instanceof Integer
                            ? (Integer) values[0] : ((Number) values[0]).intValue();
                    // True when the incoming type differs from the stored one. Only then is the
                    // old material cleared, so it does not stay at its position under the old
                    // type.
                    boolean prevEnable = config.getVibrancyContentType() != ct;
                    TouchLightLog.debug("[TL-Vibrancy] CONTENT_TYPE recv ct=" + ct
                            + " prev=" + config.getVibrancyContentType()
                            + " supportVibrancy=" + config.isSupportVibrancy()
                            + " materialApplied=" + materialApplied);
                    if (prevEnable) {
                        clearVibrancyMaterial();
                    }
                    // Keeps the current support flag and changes only the type. With support off,
                    // updateVibrancy applies no material.
                    config.setVibrancy(config.isSupportVibrancy(), ct);
                    updateVibrancy(ct, config.isSupportVibrancy());
                    TouchLightLog.debug("[TL-Vibrancy] CONTENT_TYPE done ct=" + ct);
                    break;
                }
                case 25084:
                    // toFloat and toInt accept numbers or numeric strings, and unparsable input
                    // becomes 0. Each material code re-applies the full material right away.
                    config.setVibrancyBlurRadius(toFloat(values[0]));
                    applyVibrancyMaterial();
                    break;
                case 25085:
                    config.setVibrancySaturation(toFloat(values[0]));
                    applyVibrancyMaterial();
                    break;
                case 25086:
                    // Each channel, opacity and fusion code sets one component and then rebuilds
                    // the whole material from the config.
                    config.setVibrancyMask1R(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25087:
                    config.setVibrancyMask1G(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25088:
                    config.setVibrancyMask1B(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25089:
                    config.setVibrancyMask1Opacity(toFloat(values[0])); applyVibrancyMaterial(); break;
                case 25090:
                    config.setVibrancyMask1Fusion(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25091:
                    config.setVibrancyMask2R(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25092:
                    config.setVibrancyMask2G(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25093:
                    config.setVibrancyMask2B(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25094:
                    config.setVibrancyMask2Opacity(toFloat(values[0])); applyVibrancyMaterial(); break;
                case 25095:
                    config.setVibrancyMask2Fusion(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25096:
                    config.setVibrancyMask3R(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25097:
                    config.setVibrancyMask3G(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25098:
                    config.setVibrancyMask3B(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25099:
                    config.setVibrancyMask3Opacity(toFloat(values[0])); applyVibrancyMaterial(); break;
                case 25100:
                    config.setVibrancyMask3Fusion(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25101:
                    config.setVibrancyFinalOpacity(toFloat(values[0])); applyVibrancyMaterial(); break;
                case 25102:
                    config.setVibrancyFinalFusion(toInt(values[0])); applyVibrancyMaterial(); break;
                case 25110: {
                    boolean wEnable = values[0] instanceof Boolean
                            ? (Boolean) values[0] : ((Number) values[0]).intValue() != 0;
                    // Stored in the config and also applied to the host view's window at once.
                    // Without a view only the config changes.
                    config.setEnableWindowHdr(wEnable);
                    View hostView = hostViewRef != null
                            ? hostViewRef.get() : null;
                    if (hostView != null) {
                        HdrUtils.enableHdr(hostView, wEnable,
                                300, 2.0f);
                    } else {
                        TouchLightLog.warn("[TL-Debug] Window HDR: hostView is null, skipped");
                    }
                    TouchLightLog.debug("[TL-Debug] Window HDR enable=" + wEnable);
                    break;
                }
                case 25111:
                    config.setGradientSplitRatio((Float) values[0]); break;
                case 25112:
                    config.setGradientHoldAlphaRatio((Float) values[0]); break;
                case 25113:
                    config.setGradientInnerCurve((Float) values[0]); break;
                case 25114:
                    config.setCenterSmoothTau((Float) values[0]); break;
                case 25115:
                    config.setFadeOutOnAsyncUp(((Boolean) values[0]).booleanValue()); break;

                // ── 半径策略 ──
                case 25116: {
                    // The ordinal arrives as an Integer. Out-of-range values are ignored.
                    int stratOrdinal = (Integer) values[0];
                    // Ordinals index the enum's declaration order. For example, with four
                    // constants, 0 to 3 are accepted and 4 or -1 leave the strategy unchanged.
                    RadiusStrategy[] strategies = RadiusStrategy.values();
                    if (stratOrdinal >= 0 && stratOrdinal < strategies.length) {
                        config.setRadiusStrategy(strategies[stratOrdinal]);
                        // 原地更新 Strategy/Driver
                        if (driver != null && config != null) {
                            // Pushes the config to the driver right away: driver config, radius
                            // strategy and the fade-out flag. The applyConfig call after the
                            // switch repeats the same propagation.
                            driver.config = config;
                            driver.radiusCalculator.setStrategy(config.getRadiusStrategy());
                            driver.strategy.fadeOutOnAsyncUp = config.isFadeOutOnAsyncUp();
                            TouchLightRender node = driver.node;
                            if (node != null) {
                                node.applyConfig(config);
                                // The radius is recomputed only once the container has a positive
                                // size, because a zero-sized container gives no meaningful
                                // distance.
                                if (driver.node != null && !(driver.containerWidth <= 0f)
                                        && !(driver.containerHeight <= 0f)) {
                                    // Recomputed from the current center and container rect with
                                    // the new strategy, then set as the light unit's target
                                    // radius.
                                    float radius = driver.radiusCalculator.computeRadius(
                                            driver.center.centerX, driver.center.centerY, driver.containerRect);
                                    driver.node.lightUnit.setTargetRadius(radius);
                                }
                            }
                        }
                    }
                    break;
                }

                // ── CircleNode 主体渐变调试参数 ──
                case 25117:
                    config.setCircleGradientSplitRatio((Float) values[0]); break;
                case 25118:
                    config.setCircleGradientHoldAlphaRatio((Float) values[0]); break;
                case 25119:
                    config.setCircleGradientInnerCurve((Float) values[0]); break;

                // Unknown codes return without applyConfig, but the debug flag set above stays on.
                default:
                    return;
            }
            // Every accepted code ends here, so node colour, Vibrancy state, driver strategy,
            // radius and container size are refreshed from the edited config.
            applyConfig(config);
    }

    /**
     * SettingsBridge notification — params changed in Settings DB.
     * Only invalidates the host view.
     */
    @Override
    public void onDebugParamChanged(String path, String value) {
        // Settings-side changes only trigger a redraw here. The values themselves are handled
        // inside the bridge.
        TouchLightLog.debug("[TL-Debug] onDebugParamChanged key="
                + path + " value=" + value);
        View hostView = hostViewRef != null
                ? hostViewRef.get() : null;
        if (hostView != null) {
            // postInvalidate allows this callback to run on the bridge's handler thread.
            hostView.postInvalidate();
        }
    }

    // ==================== 绘制 ====================

    @Override
    public void onDraw(Canvas canvas) {
        // Trace end sits in finally, so begin and end stay paired even on the early returns.
        TraceUtils.traceBegin("[LightEffect]TL#onDraw");
        try {
            // Drawing before the constructor finishes would reach a driver and config that are not
            // yet fully linked.
            if (!initialized) {
                return;
            }
            // 无活动节点时跳过绘制
            if (driver == null
                    || driver.getActiveCount() == 0) {
                return;
            }
            // The save is paired with the restore below, so the clips set here do not leak into
            // drawing outside this effect. The early returns above happen before the save.
            canvas.save();
            // Refreshes the node's outline fields every frame from the current padding, canvas
            // size and corner radii.
            updateClipOutline();
            // 异步 clipRect 裁剪（多个矩形区域）
            if (!clipRects.isEmpty()) {
                // rewind clears the reused path without freeing its storage, so frames with clip
                // rectangles do not allocate a new path.
                clipPath.rewind();
                for (RectF rr : clipRects) {
                    clipPath.addRect(rr,
                            android.graphics.Path.Direction.CW);
                }
                // clipOutPath removes the union of the rectangles from the drawable area, so
                // nothing of the effect is drawn inside any of them.
                canvas.clipOutPath(clipPath);
            }
            // 调用基类绘制
            super.onDraw(canvas);
            canvas.restore();
        } finally {
            TraceUtils.traceEnd();
        }
    }

    /**
     * 尺寸变化回调
     * @param w 当前宽度
     * @param h 当前高度
     * @param oldw 原始宽度
     * @param oldh 原始高度
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The base class runs first so that mCanvasWidth and mCanvasHeight, read later by
        // updateClipOutline, reflect the new size.
        super.onSizeChanged(w, h, oldw, oldh);
        // Zero or negative sizes are ignored, which leaves the last valid clip and container size
        // in place.
        if (w > 0 && h > 0) {
            // 更新裁剪区域为新尺寸（0,0,w,h）
            setClipOutline(new RectF(0, 0, w, h));
            if (driver != null) {
                driver.setContainerSize(w, h);
            }
            // 重算圆形裁剪中心为画布中心
            if (circleRadius > 0) {
                // A circle clip always recenters on the canvas. For example, 1080x2400 gives a
                // center of (540, 1200).
                circleCenterX = w * 0.5f;
                circleCenterY = h * 0.5f;
                TouchLightLog.debug("[TL-CircleClip] onSizeChanged recalc: canvas="
                        + w + "x" + h + ", radius=" + circleRadius
                        + ", cx=" + circleCenterX + ", cy=" + circleCenterY);
                if (driver != null) {
                    float cx = circleCenterX;
                    float cy = circleCenterY;
                    float radius = circleRadius;
                    // The calculator gets the clip radius and the CIRCLE_FILL strategy, which
                    // updateClipOutline keeps for as long as circleRadius stays above zero.
                    driver.radiusCalculator.clipRadius = radius;
                    if (radius > 0f) {
                        driver.radiusCalculator.setStrategy(RadiusStrategy.CIRCLE_FILL);
                    } else {
                        TouchLightConfig driverConfig = driver.config;
                        driver.radiusCalculator.setStrategy(driverConfig != null
                                ? driverConfig.getRadiusStrategy() : RadiusStrategy.TOUCH_POINT_MAX);
                    }
                    TouchLightRender node = driver.node;
                    if (node != null) {
                        node.clipCenterX = cx;
                        node.clipCenterY = cy;
                        node.clipRadius = radius;
                        // Once center and radius are on the node, its glow gradient is rebuilt to
                        // match.
                        node.updateGlowGradient();
                    }
                }
            }
            // 重算 rectClip 裁剪 uniform
            if (hasClipConfig()) {
                // The rounded-rect outline is recomputed only when a clip configuration exists,
                // since otherwise its corner radii are zero.
                updateClipOutline();
            }

            TouchLightLog.debug("[TL-Renderer] onSizeChanged: " + w + "x" + h);
        }
    }

    // ==================== 环境信息 ====================

    /**
     * 环境参数更新时调用。
     * <p>不需要外部手动调用 refresh()。
     * @param nightMode 是否夜间模式
     * @param hdrEnabled HDR 开关（仅记录日志）
     * @param sceneId 场景 ID
     */
    @Override
    public void setEffectEnv(boolean nightMode, boolean hdrEnabled, int sceneId) {
        // A released effect ignores environment updates.
        if (released) {
            return;
        }
        // The hdrEnabled parameter only reaches this log. The hdrEnabled field used by the table
        // lookup is not changed here.
        TouchLightLog.debug(BoolStringConcat.concatWithBooleans("[TL-Env] setEffectEnv: nightMode=", nightMode, " hdr=", hdrEnabled, " scene=")
                .append(sceneId).toString());

        // sceneId is stored before refreshAppearance so that the scene switch sees the new ID. The
        // hdrEnabled parameter is only logged and does not change the field.
        this.sceneId = sceneId;

        // This check repeats the one at the top, so it always passes at this point.
        if (!released) {
            TouchLightLog.debug("[TL-NightNotify] notifyNightMode: mCurrentNight="
                    + systemNightMode + " → " + nightMode);
            // The night flag is stored before the refresh, so the lookup and the scene switch both
            // see the new state.
            this.systemNightMode = nightMode;
            refreshAppearance();
        }
    }

    // ==================== 内部辅助 ====================
    /** Re-apply current config — updates pipeline nodes + glow gradient */
    public void applyConfig(TouchLightConfig newConfig) {
        // A null config is ignored and the current one is kept.
        if (released || newConfig == null) {
            return;
        }
        // Replaces the effect's config reference. Later debug edits change this same object.
        this.config = newConfig;
        int p = newConfig.getLightColor();

        // 直接更新单实例 RingNode 颜色
        int colorRed = Color.red(p);
        // Only the RGB channels go to the node and the alpha byte is dropped. For example,
        // 0xFF80C0FF gives red 128, green 192, blue 255.
        int colorGreen = Color.green(p);
        int colorBlue = Color.blue(p);
        if (driver != null) {
            TouchLightRender node = driver.node;
            if (node != null) {
                node.colorRed = colorRed;
                node.colorGreen = colorGreen;
                node.colorBlue = colorBlue;
            }
        }

        // Vibrancy 参数传播
        boolean vEnabled = newConfig.isSupportVibrancy();
        // Runs on every apply, so the base Vibrancy gate and the glow paint flag always follow the
        // new config.
        updateVibrancy(newConfig.getVibrancyContentType(), vEnabled);

        // Update driver + propagate through Node→Strategy→Driver chain
        if (driver != null) {
            // The driver gets the same config object, and its radius strategy and fade-out flag
            // are refreshed before the node is reconfigured.
            driver.config = newConfig;
            driver.radiusCalculator.setStrategy(newConfig.getRadiusStrategy());
            driver.strategy.fadeOutOnAsyncUp = newConfig.isFadeOutOnAsyncUp();
            TouchLightRender node = driver.node;
            if (node != null) {
                node.applyConfig(newConfig);
                // Re-apply radius after config change when container size is known
                if (driver.node != null && !(driver.containerWidth <= 0)
                        && !(driver.containerHeight <= 0)) {
                    // The target radius is recomputed with the new strategy from the current
                    // center, and only when the container size is positive.
                    float radius = driver.radiusCalculator.computeRadius(
                            driver.center.centerX, driver.center.centerY, driver.containerRect);
                    driver.node.lightUnit.setTargetRadius(radius);
                }
            }
        }

        // 单实例：containerSize > 0 时直接更新
        int cw = mCanvasWidth;
        int ch = mCanvasHeight;
        // The container size is re-sent when the canvas has a positive size, so the driver's
        // container rect matches the canvas after a config swap.
        if (cw > 0 && ch > 0) {
            if (driver != null) {
                driver.setContainerSize(cw, ch);
            }
        }

        TouchLightLog.debug("TouchLightEffect config updated");
    }

    /** 更新 Vibrancy 模式 — 纯读开关，调用 setVibrancy + glowPaint.setVibrancyEffect */
    public void updateVibrancy(int contentType, boolean supportVibrancy) {
        // The log shows -1 for the active count when there is no driver.
        TouchLightLog.debug("[TL-Vibrancy] updateVibrancy support="
                + supportVibrancy + " ct=" + contentType
                + " activeCount=" + (driver != null ? driver.getActiveCount() : -1)
                + " materialApplied=" + materialApplied);
        // 同步 config 字段与参数，防止 config 值过时
        config.setVibrancy(supportVibrancy, contentType);
        // 1. gate 开关控制（调用 BaseEffect.setVibrancy）
        setVibrancy(supportVibrancy, contentType);
        // 2. glowPaint 标记
        if (driver != null) {
            // A node without a glow paint skips the paint flag, and the gate and material steps
            // still run.
            TouchLightRender node = driver.node;
            if (node != null && node.glowPaint != null) {
                // The paint method is looked up by name and called through reflection, with a
                // single boolean argument.
                ReflectUtils.invokeMethod(node.glowPaint,
                        "setVibrancyEffect", new Class[]{boolean.class},
                        new Object[]{supportVibrancy});
            }
        }
        // 3. MaterialParams（自定义材质应用）
        if (driver != null && driver.getActiveCount() > 0) {
            // A material is applied only while the driver has active nodes. Otherwise it waits for
            // a later call, such as the one from onNodeCreated.
            applyVibrancyMaterial();
        }
    }


    /**
     * The node must carry its glow and ring nodes. Glow is added before ring, and release removes
     * them in the reverse order.
     */
    public void onNodeCreated(TouchLightRender node) {
        // 1. Add CircleNode + RingNode to node tree (inNodeTree=true means in tree)
        addNode(node.glowNode);
        addNode(node.ringNode);
        // The flag lets release know that both nodes are in the tree and need removing.
        node.inNodeTree = true;
        TouchLightLog.debug("[TL-Node] ADD: single light node added to tree");

        // 2. Start frame loop when first node is added
        if (!frameLoopRunning && initialized && !released) {
            // The loop starts once, only after construction and never after release, and the flag
            // prevents a second play().
            frameLoopRunning = true;
            play();
            TouchLightLog.debug("[TL-Renderer] frame loop started");
        }

        // 3. HDR — glowPaint 创建后立即应用
        if (config != null && config.isEnableHdr()) {
            // HDR is applied as soon as the glow paint exists, so the first frame already uses the
            // configured ratio.
            ViewHdrUtils.setHdrInfo(node.glowPaint, true, config.getHdrRatio());
            TouchLightLog.debug("[TL-Renderer] onNodeCreated: HDR enabled, ratio="
                    + config.getHdrRatio());
        }

        // 4. Vibrancy — VibrancyUtils 封装 + glowPaint 标记
        if (config != null && config.isSupportVibrancy()) {
            // Vibrancy is set up here only when the config supports it, and it then applies the
            // material if the driver has active nodes.
            boolean vEnabled = config.isSupportVibrancy();
            updateVibrancy(config.getVibrancyContentType(), vEnabled);
        }

        // 5. Circle clip — if a circle clip radius is set, push to Render node
        if (circleRadius > 0) {
            // A circle clip set before this node existed is copied onto it and its gradient is
            // rebuilt.
            node.clipCenterX = circleCenterX;
            node.clipCenterY = circleCenterY;
            node.clipRadius = circleRadius;
            node.updateGlowGradient();
            TouchLightLog.debug("[TL-CircleClip] onNodeCreated push: cx="
                    + circleCenterX + ", cy=" + circleCenterY
                    + ", radius=" + circleRadius
                    + ", canvas=" + mCanvasWidth + "x" + mCanvasHeight);
        }

        // 6. Rect clip — sync outline bounds/radii + shader uniforms
        if (hasClipConfig()) {
            // Pushes the rounded-rect outline now, instead of waiting for the first onDraw.
            updateClipOutline();
            TouchLightLog.debug("[TL-Renderer] onNodeCreated: rectClip pushed, radius=" + mRadius);
        }

        TouchLightLog.debug("[TL-Renderer] onNodeCreated: CircleNode added, frame loop started");
    }

    // ==================== 工具方法 ====================

    /** 安全转 float */
    public static float toFloat(Object val) {
        // Any Number converts through floatValue, for example Integer 3 gives 3.0f.
        if (val instanceof Number) {
            return ((Number) val).floatValue();
        }
        if (val instanceof String) {
            try {
                // Numeric strings such as "0.5" are parsed, and unparsable text returns 0 instead
                // of throwing.
                return Float.parseFloat((String) val);
            } catch (NumberFormatException e) {
                return 0f;
            }
        }
        // Null and every other type also give 0.
        return 0f;
    }

    /** 安全转 int */
    public static int toInt(Object val) {
        if (val instanceof Number) {
            return ((Number) val).intValue();
        }
        if (val instanceof String) {
            try {
                // Only integer text parses, so "1.5" throws NumberFormatException and yields 0.
                return Integer.parseInt((String) val);
            } catch (NumberFormatException e) {
                return 0;
            }
        }
        return 0;
    }

    @Override
    public String toString() {
        // Summarises the lifecycle flags, whether the driver holds a node, and the number of
        // canvas nodes in the base class.
        return "TouchLightEffect{"
                + "initialized=" + initialized
                + ", attached=" + attached
                + ", released=" + released
                + ", frameLoop=" + frameLoopRunning
                + ", hasNode=" + (driver != null && driver.node != null)
                + ", canvasNodes=" + mCanvasNodes.size()
                + '}';
    }

}
