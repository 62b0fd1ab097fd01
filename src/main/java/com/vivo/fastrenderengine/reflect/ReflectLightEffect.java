/*
 * Draws reflected light for an effect view placed relative to an anchor view. Render groups are
 * drawn per direction and slot into isolated layers; slots 0 and 1 are masked through SRC_IN by a
 * mirrored, tenfold-enlarged mask node, and slot 2 is drawn unmasked on top. Layout changes of
 * either view refresh cached screen positions and coalesce into one frame callback that re-records
 * the groups and redraws. The system realtime blur setting, followed through RealtimeBlurRegistry,
 * turns drawing on or off.
 */
package com.vivo.fastrenderengine.reflect;

import android.content.Context;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RenderNode;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.Choreographer;
import android.view.View;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.effect3.HighlightInnerNode;
import com.vivo.fastrenderengine.effect3.HighlightInnerShader;
import com.vivo.fastrenderengine.effect3.InnerStrokeNode;
import com.vivo.fastrenderengine.effect3.ShadowShader;
import com.vivo.fastrenderengine.lighteffect.ContextLightEffect;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ScreenUtils;
import com.vivo.systemlighteffect.reflect.ScreenCaptureHelper;
import com.vivo.systemlighteffect.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 反射光效果实现
 *
 * 按方向分组绘制反射渲染节点，并用渐变遮罩节点做 SRC_IN 遮罩
 */
public final class ReflectLightEffect extends ContextLightEffect {
    /**
     * Read once when the class loads, with default true; false stops onDraw for every instance,
     * and later property changes are not seen.
     */
    public static final boolean contentDebugEnabled = SystemProperties.getBoolean(
            "persist.debug.systemeffect.reflectlight.content", true);

    /** effectView 在屏幕上的位置 [x, y] 的缓存 */
    public final int[] rootViewPoint = {Integer.MIN_VALUE, Integer.MIN_VALUE};
    /** anchorView 在屏幕上的位置 [x, y] 的缓存 */
    public final int[] effectViewPoint = {Integer.MIN_VALUE, Integer.MIN_VALUE};
    
    /** 宿主 View 引用 */
    public final View effectView;
    /** 锚定 View 引用 */
    public final View anchorView;
    /** 60dp 对应的像素值 */
    public int cornerRadius;

    /** 反射目标列表 */
    public final ArrayList targets = new ArrayList();

    /** 主高光节点 */
    public final HighlightInnerNode primaryMesh;
    /** 副高光节点 */
    public final HighlightInnerNode secondaryMesh;

    /** 1dp 对应的像素值 */
    public final float edgeWidth;
    /** 0.75dp 对应的像素值 */
    public final float thinEdgeWidth;
    /** 3dp 对应的像素值 */
    public final float borderWidth;
    /** 内描边节点 A */
    public final InnerStrokeNode edgeMeshA;
    /** 内描边节点 B */
    public final InnerStrokeNode edgeMeshB;
    /** SRC_IN 遮罩画笔 */
    public final Paint maskPaint = new Paint();
    /** 带渐变遮罩 Shader 的画笔 */
    public final Paint gradientPaint = new Paint();
    /** 渐变遮罩 Shader */
    public final ReflectLightGradientMaskShader blurShader;
    /** 槽 0 的遮罩节点 */
    public RenderNode gradientNode;
    /** 槽 1 的遮罩节点 */
    public RenderNode edgeNode;

    /** 截屏快照 Helper */
    public final ScreenCaptureHelper captureHelper;
    /** 基础背景 Mesh 渲染节点 */
    public final CanvasRender.MeshNode meshNode;

    public final ArrayList renderedNodes = new ArrayList();
    /** 渲染组管理器 */
    public final RenderGroupManager renderGroups = new RenderGroupManager();
    /** 当前方向可见组的 drawUnion 合并矩形 */
    public final Rect visibleRect = new Rect();
    /** 渲染节点列表缓存 */
    public final ArrayList drawList = new ArrayList();

    /** 所有目标合并后的裁剪矩形 */
    public final Rect mergedCropRect = new Rect();
    /** 合并区域的 top，未设置时为 Integer.MIN_VALUE */
    public int mergeTop = Integer.MIN_VALUE;
    /** 合并区域的 bottom，未设置时为 Integer.MIN_VALUE */
    public int mergeBottom = Integer.MIN_VALUE;

    /** 重算是否已安排到下一帧 */
    public boolean redrawPending = false;
    /** 防止 drawGroup 中就地重录时重入 */
    public boolean recomputing = false;

    public int drawCount = 0;
    public int skipCount = 0;

    public boolean enabledFlag = true;
    /** 系统实时模糊开关是否开启 */
    public boolean materialEnabled = true;

    public ReflectLightEffect(Context context, View effectView, View anchorView) {
        super(context);
        this.effectView = effectView;
        this.anchorView = anchorView;

        // maskPaint is the paint of the mask layer in drawGroup, so on restore the mask's pixels
        // replace the group content below and survive only where that content has alpha.
        maskPaint.setBlendMode(BlendMode.SRC_IN);
        this.blurShader = new ReflectLightGradientMaskShader(context);
        gradientPaint.setShader(blurShader);
        // dp2px uses mContext set by the superclass constructor; at density 3, 60 dp gives a
        // corner radius of 180 px.
        cornerRadius = ScreenUtils.dp2px(mContext, 60.0f);

        edgeWidth = ScreenUtils.dp2px(mContext, 1.0f);
        thinEdgeWidth = ScreenUtils.dp2px(mContext, 0.75f);
        borderWidth = ScreenUtils.dp2px(mContext, 3.0f);
        float[] midColor = new float[] { 1f, 1f, 1f, 1f };
        primaryMesh = new HighlightInnerNode(context, midColor);
        HighlightInnerShader bs = primaryMesh.highlightShader;
        // highlightShader can be null; then length, offset, position and stroke width are skipped,
        // but setAlpha is still applied.
        if (bs != null) {
            bs.setLength(0.4f);
            primaryMesh.lightOffset = 0.5f;
        }
        primaryMesh.setAlpha(2.0f);
        bs = primaryMesh.highlightShader;
        if (bs != null) {
            bs.setPosition(0.25f);
            primaryMesh.strokeWidth = 0.25f;
        }

        // The secondary highlight repeats the primary's setup except that its position and stroke
        // width are 0.75 instead of 0.25.
        secondaryMesh = new HighlightInnerNode(context, midColor);
        bs = secondaryMesh.highlightShader;
        if (bs != null) {
            bs.setLength(0.4f);
            secondaryMesh.lightOffset = 0.5f;
        }
        secondaryMesh.setAlpha(2.0f);
        bs = secondaryMesh.highlightShader;
        if (bs != null) {
            bs.setPosition(0.75f);
            secondaryMesh.strokeWidth = 0.75f;
        }

        float[] edgeColor = new float[] { 1f, 1f, 1f, 0.15f };
        edgeMeshA = new InnerStrokeNode(context, edgeColor);
        edgeMeshA.setGradientAlpha(0.22222222f, 0.22222222f);
        edgeMeshA.cornerRadius = thinEdgeWidth;
        edgeMeshA.applyGlassEffect();
        edgeMeshA.strokeShader.setRange(0.375f, 0.875f);
        edgeMeshA.rotation = 0.375f;
        edgeMeshA.applyGlassEffect();

        edgeMeshB = new InnerStrokeNode(context, edgeColor);
        edgeMeshB.setGradientAlpha(0.22222222f, 0.22222222f);
        edgeMeshB.cornerRadius = thinEdgeWidth;
        edgeMeshB.applyGlassEffect();
        edgeMeshB.strokeShader.setRange(0.375f, 0.875f);
        edgeMeshB.rotation = 0.375f;
        edgeMeshB.applyGlassEffect();

        ShadowShader background = new ShadowShader(context);
        background.setShadowIntensity(0.03f);
        background.setShadowSize(1f);
        background.setColor(ColorUtils.intColorToFloatArray(0xFFFFFFFF));
        Paint backgroundPaint = new Paint();
        backgroundPaint.setShader(background);
        meshNode = new CanvasRender.MeshNode(backgroundPaint);

        // Helpers are shared per effect view in a static map: an existing one is reused and its
        // callback repointed here, so only the most recently built effect for that view receives
        // its callbacks.
        ConcurrentHashMap helpers = ScreenCaptureHelper.helpers;
        ScreenCaptureHelper helper = (ScreenCaptureHelper)helpers.get(effectView);
        if (helper == null) {
            helper = new ScreenCaptureHelper(effectView);
            helpers.put(effectView, helper);
        }
        helper.callback = this;
        this.captureHelper = helper;

        // Cleanup is tied to the anchor view's detach, although what it releases belongs to the
        // effect view.
        anchorView.addOnAttachStateChangeListener(new ReflectAttachListener(this));
        registerLayoutListeners();
    }

    public final void registerLayoutListeners() {
        // rootViewPoint receives the effect view's screen position and effectViewPoint the anchor
        // view's; either listener ends in scheduleRecompute, so several layout passes before the
        // next frame cause one recompute.
        effectView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                effectView.getLocationOnScreen(rootViewPoint);
                anchorView.getLocationOnScreen(effectViewPoint);
                scheduleRecompute();
            });
        anchorView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
                anchorView.getLocationOnScreen(effectViewPoint);
                scheduleRecompute();
            });
        Context context = mContext;
        // Writing the shared blurState before addListener matters: a BlurStateObserver created
        // there copies this value and notifies only when the setting later differs; a missing
        // setting reads as 1, enabled.
        int state = RealtimeBlurRegistry.blurState = Settings.System.getInt(
            context.getContentResolver(), "realtime_blur_state", 1);
        materialEnabled = (state == 1);
        // The callback arrives on the main thread because the observer's Handler uses the main
        // looper; each call adds a new listener, since every lambda is a distinct object to
        // addIfAbsent.
        RealtimeBlurRegistry.forView(effectView).addListener((s) -> {
                materialEnabled = (s == 1);
                LogUtils.d("ReflectLightEffect", "material state changed: mMaterialEnabled=" + materialEnabled);
                redraw();
            });
    }

    /**
     * 重新计算所有目标并重录渲染节点，随后重绘。由布局变化后的帧回调触发。
     */
    public final void recomputeAllTargets() {
        StringBuilder log = new StringBuilder("recomputeAllTargets: mTargets.size=" + (targets.size())).append("; effectViewPoint=[" + (effectViewPoint[0]) + "," + (effectViewPoint[1]) + "]").append("; rootViewPoint=[" + (rootViewPoint[0]) + "," + (rootViewPoint[1]) + "]");
        if (targets.size() > 0) {
        }
        LogUtils.d("ReflectLightEffect", log.toString());

        recordRenderNodes();

        redraw();
    }

    /**
     * 按目标分桶并重录各渲染组的节点。
     */
    public final void recordRenderNodes() {
        // With no targets it returns before mergedCropRect is reset, leaving the old rect; onDraw
        // draws nothing in that case anyway.
        if (targets.isEmpty()) return;

        mergedCropRect.setEmpty();

        int targetCount = targets.size();
        for (int i = 0; i < targetCount; i++) {
            Object target = targets.get(i);
        }

        LinkedHashMap bucket = new LinkedHashMap();
        targetCount = targets.size();
        for (int i = 0; i < targetCount; i++) {
            Object target = targets.get(i);
        }

        // 本次未出现在分桶中的组，drawUnion 置空，不再绘制
        HashSet currentKeys = new HashSet(bucket.keySet());
        // Groups missing from this pass keep their nodes in the map; with drawUnion empty they no
        // longer widen visibleRect in drawGroup, though collectRenderNodes still returns their
        // recorded nodes while they are visible.
        for (Map.Entry e : (Set<Map.Entry>) renderGroups.groups.entrySet()) {
            if (!currentKeys.contains(e.getKey())) {
                ((RenderGroup) e.getValue()).drawUnion.setEmpty();
            }
        }

        LogUtils.d("ReflectLightEffect", "recordRenderNodes: mergedCropRect="
                + mergedCropRect + "; bucket.keys=" + bucket.keySet()
                + "; allGroupsState=" + renderGroups.describe());

        List visibleNodeList;
        for (Map.Entry entry : (Set<Map.Entry>) bucket.entrySet()) {
            visibleNodeList = (List) entry.getValue();
            if (visibleNodeList.isEmpty()) continue;

            Object first = visibleNodeList.get(0);
        }
    }

    // 创建一个动画周期回调，这个回调会在下一个屏幕刷新时执行
    public final void scheduleRecompute() {
        // The flag coalesces requests into one frame callback; it is cleared before
        // recomputeAllTargets runs, so a request made during the recompute schedules another
        // frame.
        if (redrawPending) return;
        redrawPending = true;
        // Choreographer.getInstance belongs to the calling thread and throws if that thread has no
        // Looper, so this must be called from a looper thread such as the UI thread.
        Choreographer.getInstance().postFrameCallback(frameTimeNanos -> {
                redrawPending = false;
                recomputeAllTargets();
            });
    }

    /**
     * 依次绘制两个方向、两个槽的渲染组，再直接绘制各方向槽 2 的节点。
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (!contentDebugEnabled || !materialEnabled) {
            return;
        }
        if (canvas == null || !canvas.isHardwareAccelerated()) {
            return;
        }
        // mergeTop still at its Integer.MIN_VALUE sentinel means no merged area exists, and the
        // mask offset in drawGroup depends on it.
        if (targets.isEmpty() || mergeTop == Integer.MIN_VALUE) {
            return;
        }
        if (mergedCropRect.isEmpty()) {
            return;
        }

        // Direction 0 is drawn before direction 1, each with slot 0 masked by gradientNode and
        // slot 1 by edgeNode; a null mask node draws that slot unmasked.
        drawGroup(canvas, 0, 0, gradientNode);
        drawGroup(canvas, 0, 1, edgeNode);
        drawGroup(canvas, 1, 0, gradientNode);
        drawGroup(canvas, 1, 1, edgeNode);

        // 各方向槽 2 的节点不加遮罩，直接绘制
        renderGroups.collectRenderNodes(0, 2, drawList);
        if (!drawList.isEmpty()) {
            int size = drawList.size();
            for (int i = 0; i < size; i++) {
                canvas.drawRenderNode((RenderNode) drawList.get(i));
            }
        }
        renderGroups.collectRenderNodes(1, 2, drawList);
        if (!drawList.isEmpty()) {
            int size = drawList.size();
            for (int i = 0; i < size; i++) {
                canvas.drawRenderNode((RenderNode) drawList.get(i));
            }
        }
    }

    /**
     * Draws visible render nodes for one direction group.
     *
     * @param direction filter by group direction (0 or 1)
     * @param nodeIndex render-node slot index, used by RenderGroup#getRenderNode(int)
     */
    public final void drawGroup(Canvas canvas, int direction, int nodeIndex, RenderNode maskNode) {
        // visibleRect becomes the union of drawUnion over visible groups of this direction; for
        // example (0,0,100,50) and (20,40,200,120) give (0,0,200,120).
        visibleRect.setEmpty();
        for (RenderGroup group : (Collection<RenderGroup>) renderGroups.groups.values()) {
            if (group.visible && group.direction == direction && !group.drawUnion.isEmpty()) {
                if (visibleRect.isEmpty()) {
                    visibleRect.set(group.drawUnion);
                    continue;
                }
                visibleRect.union(group.drawUnion);
            }
        }
        if (visibleRect.isEmpty()) return;

        renderGroups.collectRenderNodes(direction, nodeIndex, drawList);

        // 没有可绘制的节点时就地重录一次；recomputing 防止重录过程中再次进入。
        if (drawList.isEmpty() && !recomputing) {
            recomputing = true;
            try {
                recordRenderNodes();
            } finally {
                recomputing = false;
            }
            // Collecting again picks up nodes just recorded by recordRenderNodes within this same
            // frame.
            renderGroups.collectRenderNodes(direction, nodeIndex, drawList);
        }
        if (drawList.isEmpty()) {
            // 重录后仍空：下一帧走 postFrameCallback → recomputeAllTargets
            scheduleRecompute();
            return;
        }

        // This unpainted layer isolates the slot, so the SRC_IN mask below blends only with these
        // groups and not with what the canvas already holds.
        canvas.saveLayer(visibleRect.left, visibleRect.top,
                         visibleRect.right, visibleRect.bottom, null);
        canvas.save();
        canvas.clipRect(visibleRect.left, visibleRect.top,
                        visibleRect.right, visibleRect.bottom);
        int size = drawList.size();
        for (int i = 0; i < size; i++) {
            canvas.drawRenderNode((RenderNode) drawList.get(i));
        }
        canvas.restore();

        if (maskNode != null) {
            canvas.saveLayer(visibleRect.left, visibleRect.top,
                             visibleRect.right, visibleRect.bottom, maskPaint);

            if (!visibleRect.isEmpty() && !mergedCropRect.isEmpty()) {
                // dx turns the crop rect's screen left into coordinates relative to
                // effectViewPoint; a left of 300 with a point x of 100 gives dx = 200.
                int dx = mergedCropRect.left - effectViewPoint[0];
                float dy;
                // If mergeBottom is unset the mask layer stays transparent, and SRC_IN then clears
                // the group content inside visibleRect.
                if (mergeTop != Integer.MIN_VALUE && mergeBottom != Integer.MIN_VALUE) {
                    if (direction == 0) {
                        // 2 * mergeTop - bottom mirrors the rect's bottom across mergeTop: with
                        // mergeTop 500, point y 100 and bottom 450, dy = 1000 - 100 - 450 = 450.
                        dy = (float) mergeTop * 2 - effectViewPoint[1] - mergedCropRect.bottom;
                    } else {
                        // Direction 1 offsets by the crop height up from mergeBottom, relative to
                        // effectViewPoint: 800 - 100 - 150 gives dy = 550.
                        dy = mergeBottom - effectViewPoint[1] - mergedCropRect.height();
                    }

                    canvas.save();
                    canvas.clipRect(visibleRect);
                    canvas.translate(dx, dy);
                    // Scaling after the translate enlarges the mask tenfold about (dx, dy); a node
                    // 40 by 30 px covers 400 by 300 px.
                    canvas.scale(10, 10);
                    canvas.drawRenderNode(maskNode);
                    canvas.restore();
                }
            }

            // Restoring the mask layer composites it with SRC_IN onto the group layer.
            canvas.restore();
        }
        // Restoring the outer layer composites the masked result onto the canvas with normal
        // blending.
        canvas.restore();
    }
}
