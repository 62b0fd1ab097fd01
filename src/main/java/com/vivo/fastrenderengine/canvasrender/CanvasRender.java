/*
 * Keeps an ordered list of drawable nodes and paints them onto an Android Canvas, with per-node
 * transforms, trace sections and listener hooks. CanvasRender.draw is the entry point: it returns
 * at once when the renderer is hidden, runs the renderer's pre-draw listener, and then onDraw
 * walks mCanvasNodes in list order. Each node's draw saves the canvas, applies rotation and
 * translation, calls the subclass onDraw and restores the canvas. Size changes go from
 * onSizeChanged to the renderer's listener and then to each node's listener. BlurNode and
 * OffscreenNode keep their own child lists and record them through an offscreen renderer into a
 * render node, only on hardware-accelerated canvases, while repaints are requested only through an
 * injected Runnable.
 */
package com.vivo.fastrenderengine.canvasrender;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.torviria.core.utils.VReflectionUtils;
import com.vivo.fastrenderengine.utils.EngineDebugUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.ReflectUtils;
import com.vivo.fastrenderengine.utils.TraceUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Holds the node list, the canvas size last passed to onSizeChanged, the listeners and the trace
 * and debug labels; subclasses may override onDraw to change how the list is drawn.
 */
public abstract class CanvasRender {
    /**
     * List order is paint order, so later nodes cover earlier ones; addNode(index, node) inserts a
     * node below the nodes that follow it.
     */
    protected final ArrayList<CanvasNode> mCanvasNodes = new ArrayList<>();
    private OnPreDrawListener mOnPreDrawListener = null;
    private OnSizeChangedListener mOnSizeChangedListener = null;
    private boolean mVisible = true;
    /**
     * The only way this class asks for a repaint; while it is null, redraw and setVisible only
     * update state.
     */
    private Runnable mRedrawCallback = null;
    /**
     * Written only by onSizeChanged, so both sizes stay 0 until the first call.
     */
    protected int mCanvasWidth = 0;
    protected int mCanvasHeight = 0;
    protected final Context mContext;

    /**
     * Stays -1 until setFpsInfo is called and is appended to the draw trace name.
     */
    private int mFpsInfo = -1;
    private String mTargetId = "unset";
    /**
     * Rebuilt by both setDebugInfo and setFpsInfo, so either call order gives the same final name;
     * it is "unset" until one of them runs.
     */
    private String mDrawTraceName = "unset";

    private String mDebugText = null;
    private float mDebugTextPosX = 0.0f;
    private float mDebugTextPosY = 0.0f;
    /**
     * Created on the first debug-text draw and reused for every later frame.
     */
    private Paint mDebugTextPaint = null;

    public CanvasRender(Context context) {
        mContext = context;
    }

    public void addNode(CanvasNode node) {
        mCanvasNodes.add(node);
    }

    public void clearAllNodes() {
        mCanvasNodes.clear();
    }

    /**
     * Order matters: the trace opens, the canvas setter runs, the pre-draw listener draws under
     * every node, the nodes follow, and the debug text goes last so no node covers it. While
     * hidden, no trace section is emitted either.
     */
    public void draw(Canvas canvas) {
        if (!mVisible) {
            return;
        }

        TraceUtils.traceBegin(mDrawTraceName);
        VReflectionUtils.setCanvasNightMode(canvas, 0);
        if (mOnPreDrawListener != null) {
            mOnPreDrawListener.onPreDraw(canvas);
        }
        onDraw(canvas);

        // Needs both the global flag and a non-null text; the position defaults to (0,0), and
        // since y is the text baseline, the default places the text above the top edge.
        if (EngineDebugUtils.isEnableDrawDebugText()) {
            if (mDebugText != null) {
                if (mDebugTextPaint == null) {
                    mDebugTextPaint = new Paint();
                    mDebugTextPaint.setColor(Color.RED);
                    mDebugTextPaint.setTextSize(30);
                }

                canvas.drawText(mDebugText, mDebugTextPosX, mDebugTextPosY, mDebugTextPaint);
            }
        }
        TraceUtils.traceEnd();
    }

    public String getTargetId() {
        return mTargetId;
    }

    public boolean isVisible() {
        return mVisible;
    }

    /**
     * Each node gets its own trace section named by getTraceName; while isSupportDrawNode is false
     * the loop still runs but draws nothing.
     */
    public void onDraw(Canvas canvas) {
        for (CanvasNode node : mCanvasNodes) {
            if (EngineDebugUtils.isSupportDrawNode()) {
                TraceUtils.traceBegin(node.getTraceName());
                node.draw(canvas);
                TraceUtils.traceEnd();
            }
        }
    }

    /**
     * The size is stored before any listener runs, so listeners that read mCanvasWidth and
     * mCanvasHeight see the new values. The renderer's listener is called first, then each node's
     * listener in list order. Node sizes are not changed here; a node listener must call setSize
     * if the node should follow the canvas.
     */
    public void onSizeChanged(int width, int height, int oldwidth, int oldheight) {
        mCanvasWidth = width;
        mCanvasHeight = height;

        if (mOnSizeChangedListener != null) {
            OnSizeChangedListener _sizeChangedListener = mOnSizeChangedListener;
            _sizeChangedListener.onSizeChanged(width, height, oldwidth, oldheight);
        }

        for (CanvasNode _canvasNode : mCanvasNodes) {
            OnSizeChangedListener _sizeChangedListener = _canvasNode.mOnSizeChangedListener;
            if (_sizeChangedListener != null) {
                _sizeChangedListener.onSizeChanged(width, height, oldwidth, oldheight);
            }
        }
    }

    public void redraw() {
        if (mRedrawCallback != null) {
            mRedrawCallback.run();
        }
    }

    public void removeNode(CanvasNode node) {
        mCanvasNodes.remove(node);
    }

    /**
     * For example, setDebugInfo("clock") before any setFpsInfo gives "clock draw-1", and a later
     * setFpsInfo(60) makes it "clock draw60".
     */
    public void setDebugInfo(String targetId) {
        mTargetId = targetId;
        mDrawTraceName = mTargetId + " draw" + mFpsInfo;
    }

    public void setDebugText(String debugText) {
        mDebugText = debugText;
    }

    public void setDebugTextPos(float x, float y) {
        mDebugTextPosX = x;
        mDebugTextPosY = y;
    }

    public void setFpsInfo(int fpsInfo) {
        mFpsInfo = fpsInfo;
        mDrawTraceName = mTargetId +" draw" + mFpsInfo;
    }

    public void setOnPreDrawListener(OnPreDrawListener listener) {
        mOnPreDrawListener = listener;
    }

    public void setOnSizeChangedListener(OnSizeChangedListener listener) {
        mOnSizeChangedListener = listener;
    }

    public void setRedrawCallback(Runnable runnable) {
        mRedrawCallback = runnable;
    }

    /**
     * Redraw is requested only on a real change, so repeated calls with the same value cause no
     * extra repaints; since draw returns early while hidden, the new state reaches the screen only
     * through this callback.
     */
    public void setVisible(boolean visible) {
        if (mVisible != visible) {
            mVisible = visible;

            redraw();
        }
    }

    /**
     * Index must lie in 0..size, or ArrayList throws IndexOutOfBoundsException.
     */
    public void addNode(int index, CanvasNode node) {
        mCanvasNodes.add(index, node);
    }

    /**
     * Draws mBitmap warped by a mesh grid and clipped to rounded corners. The int mWidth and
     * mHeight here hide CanvasNode's float size and are used as the mesh column and row counts;
     * CanvasNode.setSize writes the inherited floats, not these.
     */
    @SuppressWarnings("unused")
    public static class BitmapMeshNode extends CanvasNode {
        private Bitmap mBitmap;
        private float[] mVertices;
        private int mVertOffset = 0;
        private int[] mColors;
        private int mColorOffset = 0;
        private final Path mRadiusPath = new Path();
        private int ltRoundRadius;
        private int rtRoundRadius;
        private int rbRoundRadius;
        private int lbRoundRadius;
        protected int mWidth;
        protected int mHeight;

        @Override
        public String getTraceName() {
            return "drawBitmapMeshNode";
        }

        public BitmapMeshNode(Paint paint) {
            super(paint);
        }

        /**
         * Nothing is drawn while no bitmap is set. The clip path is reset and rebuilt on every
         * frame from the bitmap's own width and height, so the clip follows the bitmap size rather
         * than the node size.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (mBitmap == null) {
                return;
            }
            mRadiusPath.reset();
            float y0 = 0;
            float x0 =0;
            final Path radiusPath = mRadiusPath;
            float x1 =mBitmap.getWidth();
            float y1 =mBitmap.getHeight();
            x0 = 0; //左上角点
            y0 = 0;

            radiusPath.addArc(x0,y0,ltRoundRadius,ltRoundRadius,180,90);
            mRadiusPath.addArc(mBitmap.getWidth()-rtRoundRadius,0,mBitmap.getWidth(),rtRoundRadius,270,90);
            mRadiusPath.addArc(mBitmap.getWidth()-rbRoundRadius,mBitmap.getHeight()-rbRoundRadius,mBitmap.getWidth(),mBitmap.getHeight(),0,90);
            mRadiusPath.addArc(0,mBitmap.getHeight()-lbRoundRadius,lbRoundRadius,mBitmap.getHeight(),90,90);
            // The local copies halve the stored values because each addArc bounding box has the
            // stored value as its side, which makes the arc radius half of it. With a stored value
            // of 40, the top-left arc runs from (0,20) to (20,0), where the straight lines start
            // and end.
            int ltRoundRadius = this.ltRoundRadius/2;
            int rtRoundRadius = this.rtRoundRadius/2;
            int rbRoundRadius = this.rbRoundRadius/2;
            int lbRoundRadius = this.lbRoundRadius/2;
            mRadiusPath.moveTo(x0, ltRoundRadius);
            mRadiusPath.moveTo(ltRoundRadius,0);
            mRadiusPath.lineTo(x1 - rtRoundRadius, 0);
            mRadiusPath.lineTo(x1, rtRoundRadius);
            mRadiusPath.lineTo(x1,y1-rbRoundRadius);
            mRadiusPath.lineTo(x1-rbRoundRadius,y1);
            mRadiusPath.lineTo(lbRoundRadius,y1);
            mRadiusPath.lineTo(x0,y1-lbRoundRadius);
            mRadiusPath.lineTo(x0,ltRoundRadius);
            mRadiusPath.close();
            // The clip lasts only until CanvasNode.draw restores the canvas after onDraw returns.
            canvas.clipPath(mRadiusPath);
            // A grid of mWidth columns by mHeight rows needs (mWidth+1)*(mHeight+1) x,y points
            // starting at mVertOffset, for example 9 points, or 18 floats, for a 2 by 2 grid.
            canvas.drawBitmapMesh(mBitmap, mWidth, mHeight, mVertices, mVertOffset, mColors, mColorOffset, mPaint);
        }
    }

    /**
     * Groups child nodes and draws them through a BlurOffscreenRenderer whose render node is then
     * drawn on the canvas. The children sit outside the renderer's main list, so only this node
     * draws them.
     */
    @SuppressWarnings("unused")
    public static class BlurNode extends CanvasNode {
        /**
         * Separate from the outer list, so children added here get no callback from
         * CanvasRender.onSizeChanged.
         */
        private final ArrayList<CanvasNode> mCanvasNodes = new ArrayList<>();

        private final BlurOffscreenRenderer mBlurRender;
        private final float mBlurScale;
        private Paint mOffscreenPaint = null;
        private float mOffscreenOffsetX = 0.0f;
        private float mOffscreenOffsetY = 0.0f;
        private float mBlurRadius;

        private float mOffsetX = 0.0f;
        private float mOffsetY = 0.0f;
        private boolean mHandleZeroBlurRadius = false;

        /**
         * mPaint stays null, and onDraw never reads it; toSelf is passed to the renderer
         * unchanged.
         */
        public BlurNode(float blurScale, float blurRadius, boolean toSelf) {
            super(null);

            mBlurScale = blurScale;
            mBlurRadius = blurRadius;
            mBlurRender = new BlurOffscreenRenderer(blurScale, toSelf);
            mBlurRender.setBlurRadius(blurRadius);
        }

        public BlurNode(float blurScale, float blurRadius) {
            this(blurScale, blurRadius, false);
        }

        public void addNode(CanvasNode node) {
            mCanvasNodes.add(node);
        }

        @Override
        public String getTraceName() {
            return "drawBlurNode";
        }

        /**
         * When enabled, a radius that is not greater than 0 (NaN included) skips both the scale
         * and the offscreen pass, and the children are drawn directly at the node offset.
         */
        public void handleZeroBlurRadius(boolean enable) {
            mHandleZeroBlurRadius = enable;
        }

        /**
         * Draws nothing unless the global blur flag is set and the canvas is hardware accelerated.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (!EngineDebugUtils.isSupportDrawBlurNode()) {
                return;
            }

            if (canvas.isHardwareAccelerated()) {
                // This condition is the exact opposite of the direct-path test below, so only the
                // blur path scales the outer canvas.
                if (!mHandleZeroBlurRadius || mBlurRadius > 0.0f) {
                    canvas.scale(mBlurScale, mBlurScale);
                }

                // The layer composites everything drawn inside it with the paint's blend mode. It
                // is opened after the scale, so its bounds are in scaled units, and the restore
                // below is guarded by the same null check so save and restore stay balanced.
                if (mOffscreenPaint != null) {
                    canvas.saveLayer(mOffscreenOffsetX, mOffscreenOffsetY, mWidth, mHeight, mOffscreenPaint);
                }

                if (mHandleZeroBlurRadius && !(mBlurRadius > 0.0f)) {
                    // setPosition in this class never sets mPosX or mPosY, so CanvasNode.draw
                    // applies no translation here and this translate is the only one on this path.
                    canvas.translate(mOffsetX, mOffsetY);

                    for (CanvasNode node : mCanvasNodes) {
                        TraceUtils.traceBegin(node.getTraceName());
                        node.draw(canvas);
                        TraceUtils.traceEnd();
                    }
                } else {
                    // The lambda runs inside renderOffscreen with the recording canvas and ignores
                    // its paint argument. Its scale is the inverse of the outer one, so the two
                    // multiply to 1, for example 0.5 outside and 2.0 inside.
                    canvas.drawRenderNode(mBlurRender.renderOffscreen((canvas1, paint) -> {
                        float _renderScale = 1.0f / mBlurScale;
                        canvas1.scale(_renderScale, _renderScale);

                        for (CanvasNode _canvasNode : mCanvasNodes) {
                            TraceUtils.traceBegin(_canvasNode.getTraceName());
                            _canvasNode.draw(canvas1);
                            TraceUtils.traceEnd();
                        }
                    }));
                }

                if (mOffscreenPaint != null) {
                    canvas.restore();
                }
            }
        }

        public void setAlpha(float alpha) {
            mBlurRender.setAlpha(alpha);
        }

        /**
         * The local copy must match the renderer, because onDraw reads mBlurRadius to choose
         * between the direct path and the blur path.
         */
        public void setBlurRadius(float radius) {
            mBlurRadius = radius;
            mBlurRender.setBlurRadius(radius);
        }

        /**
         * Once this is called, every later onDraw wraps its drawing in a layer; repeated calls
         * reuse one Paint and only replace the blend mode and the offsets.
         */
        public void setOffscreen(float offscreenOffsetX, float offscreenOffsetY, BlendMode blendMode) {
            if (mOffscreenPaint == null) {
                mOffscreenPaint = new Paint();
            }

            mOffscreenPaint.setBlendMode(blendMode);
            mOffscreenOffsetX = offscreenOffsetX;
            mOffscreenOffsetY = offscreenOffsetY;
        }

        /**
         * Unlike the base method, this leaves mPosX and mPosY untouched. The offset goes to the
         * renderer for the blur path and to mOffsetX and mOffsetY for the direct path.
         */
        @Override
        public void setPosition(float x, float y) {
            mOffsetX = x;
            mOffsetY = y;

            mBlurRender.setPosition(x, y);
        }

        public void setRenderNodeHdr(float hdr) {
            mBlurRender.setHdr(hdr);
        }

        public void setRenderNodeLinearBrightness(float brightness) {
            mBlurRender.setRenderNodeLinearBrightness(brightness);
        }

        /**
         * The base class keeps the size for the saveLayer bounds, and the renderer gets the same
         * values as its view size.
         */
        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);

            mBlurRender.setViewSize(width, height);
        }
    }

    /**
     * Base of every drawable node: it holds the paint, position, size, rotation and per-node
     * listeners, and draw sets up the canvas before calling the subclass onDraw.
     */
    public abstract static class CanvasNode {
        protected Paint mPaint;
        protected float mPosX;
        protected float mPosY;
        protected float mRotationZ;
        protected float mWidth;
        protected float mHeight;
        /**
         * Read directly by CanvasRender.onSizeChanged, not through a getter.
         */
        OnSizeChangedListener mOnSizeChangedListener;
        private OnPreDrawListener mOnPreDrawListener;
        private OnPostDrawListener mOnPostDrawListener;
        protected String mName = null;//node name

        /**
         * When true, draw moves the canvas origin to the position and subclasses draw at (0,0);
         * when false, CircleNode, OvalNode and RoundRectNode add mPosX and mPosY themselves.
         */
        protected boolean canvasNeedTranslate = true;

        public CanvasNode(Paint paint) {
            mPaint = paint;
        }

        public CanvasNode(Paint paint, float x, float y, float width, float height) {
            mPaint = paint;
            mPosX = x;
            mPosY = y;
            mWidth = width;
            mHeight = height;
        }

        public abstract void onDraw(Canvas canvas);

        /**
         * The save and restore pair keeps rotation, translation, clips and any listener changes
         * from leaking to the next node. The pre-draw listener runs before the transforms; the
         * post-draw listener runs after them but still before onDraw, so it sees node-local
         * coordinates.
         */
        public void draw(Canvas canvas) {
            canvas.save();
            if (mOnPreDrawListener != null) {
                mOnPreDrawListener.onPreDraw(canvas);
            }

            // CircleNode and its subclasses rotate about the position, which is the circle center.
            // Other nodes rotate about the box center: position (10,20) with size 100x50 rotates
            // about (60,45).
            if (mRotationZ != 0) {
                if (this instanceof CircleNode) {
                    canvas.rotate(mRotationZ, mPosX, mPosY);
                } else {
                    float centerX = mPosX + mWidth / 2;
                    float centerY = mPosY + mHeight / 2;
                    canvas.rotate(mRotationZ, centerX, centerY);
                }
            }
            // Skipped when the position is (0,0), because that translate would change nothing.
            if (canvasNeedTranslate && (mPosX != 0 || mPosY != 0)) {
                canvas.translate(mPosX, mPosY);
            }
            if (mOnPostDrawListener != null) {
                mOnPostDrawListener.onPostDraw(canvas);
            }
            onDraw(canvas);
            canvas.restore();
        }

        public abstract String getTraceName();

        public float getHeight() {
            return mHeight;
        }

        public Paint getPaint() {
            return mPaint;
        }

        public float getPositionX() {
            return mPosX;
        }

        public float getPositionY() {
            return mPosY;
        }

        public float getWidth() {
            return mWidth;
        }

        public void setCanvasNeedTranslate(boolean canvasNeedTranslate) {
            this.canvasNeedTranslate = canvasNeedTranslate;
        }

        public void setName(String name) {
            mName = name;
        }

        public void setOnPostDrawListener(OnPostDrawListener listener) {
            mOnPostDrawListener = listener;
        }

        public void setOnPreDrawListener(OnPreDrawListener listener) {
            mOnPreDrawListener = listener;
        }

        public void setOnSizeChangedListener(OnSizeChangedListener listener) {
            mOnSizeChangedListener = listener;
        }

        public void setPosition(float x, float y) {
            mPosX = x;
            mPosY = y;
        }

        public void setSize(float width, float height) {
            mWidth = width;
            mHeight = height;
        }
    }

    /**
     * The position is the circle center, and width and height are kept at twice the radius.
     */
    @SuppressWarnings("unused")
    public static class CircleNode extends CanvasNode {
        protected float mRadius;

        public CircleNode(Paint paint) {
            super(paint);
        }

        public CircleNode(Paint paint, float x, float y, float radius) {
            super(paint, x, y, radius * 2, radius * 2);

            mRadius = radius;
        }

        @Override
        public String getTraceName() {
            return "drawCircleNode";
        }

        @Override
        public void onDraw(Canvas canvas) {
            // After draw's translate, the canvas origin is already the circle center.
            if (canvasNeedTranslate) {
                canvas.drawCircle(0, 0, mRadius, mPaint);
            } else {
                canvas.drawCircle(mPosX, mPosY, mRadius, mPaint);
            }
        }

        /**
         * Keeps the box at the diameter; radius 15 gives 30x30.
         */
        public void setRadius(float radius) {
            mRadius = radius;
            mWidth = mHeight =  mRadius * 2;
        }
    }

    @SuppressWarnings("unused")
    public static class MeshNode extends CanvasNode {
        protected Canvas.VertexMode mVertexMode = Canvas.VertexMode.TRIANGLES;
        protected float[] mVertices;
        protected float[] mTexCoords;
        protected int[] mColors;
        protected short[] mIndices;

        public MeshNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawMeshNode";
        }

        /**
         * Nothing is drawn until vertices are set. The count passed is the number of floats, two
         * per vertex, and the index count is 0 when no indices are set.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (mVertices == null) {
                return;
            }

            canvas.drawVertices(mVertexMode, mVertices.length, mVertices, 0,
                    mTexCoords, 0, mColors, 0,
                    mIndices, 0, mIndices == null ? 0 : mIndices.length, mPaint);
        }

        public void setIndices(short[] indices) {
            mIndices = indices;
        }

        public void setTexCoords(float[] texs) {
            mTexCoords = texs;
        }

        public void setVertices(float[] vertices) {
            mVertices = vertices;
        }
    }

    /**
     * Records its own child nodes through an OffscreenRenderer at mRenderScale and draws the
     * resulting render node, only on hardware-accelerated canvases.
     */
    @SuppressWarnings("unused")
    public static class OffscreenNode extends CanvasNode {
        private final ArrayList<CanvasNode> mCanvasNodes = new ArrayList<>();

        private final OffscreenRenderer mOffscreenRender;
        private final float mRenderScale;

        public OffscreenNode(float renderScale) {
            super(null);

            mRenderScale = renderScale;
            mOffscreenRender = new OffscreenRenderer(renderScale);
        }

        public void addNode(CanvasNode node) {
            mCanvasNodes.add(node);
        }

        @Override
        public String getTraceName() {
            return "drawOffscreenNode";
        }

        /**
         * The outer canvas is scaled by mRenderScale and the recording canvas by its inverse, for
         * example 0.5 and 2.0; a renderScale of 0 makes the inverse infinite.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (!canvas.isHardwareAccelerated()) {
                return;
            }

            canvas.scale(mRenderScale, mRenderScale);
            canvas.drawRenderNode(mOffscreenRender.renderOffscreen((canvas1, paint) -> {
                float _renderScale = 1.0f / mRenderScale;
                canvas1.scale(_renderScale, _renderScale);

                for (CanvasNode _canvasNode : mCanvasNodes) {
                    TraceUtils.traceBegin(_canvasNode.getTraceName());
                    _canvasNode.draw(canvas1);
                    TraceUtils.traceEnd();
                }
            }));
        }

        /**
         * The position goes only to the renderer; mPosX and mPosY keep their values, so
         * CanvasNode.draw does not translate this node unless they were set through the
         * constructor.
         */
        @Override
        public void setPosition(float x, float y) {
            mOffscreenRender.setPosition(x, y);
        }

        @Override
        public void setSize(float width, float height) {
            super.setSize(width, height);

            mOffscreenRender.setViewSize(width, height);
        }
    }

    /**
     * Called by CanvasNode.draw after rotation and translation, just before onDraw.
     */
    public interface OnPostDrawListener {
        void onPostDraw(Canvas canvas);
    }

    /**
     * Used by CanvasRender.draw once per frame before any node, and by CanvasNode.draw before the
     * node's transforms.
     */
    public interface OnPreDrawListener {
        void onPreDraw(Canvas canvas);
    }

    public interface OnSizeChangedListener {
        void onSizeChanged(int width, int height, int oldwidth, int oldheight);
    }

    @SuppressWarnings("unused")
    public static class OvalNode extends CircleNode {
      public OvalNode(Paint paint) {
        super(paint);
      }

      /**
       * Shrinks the shorter axis by shorter/longer around the position, or around the origin when
       * translated. With width 100, height 40 and radius 50, y is scaled by 0.4, giving a 100 by
       * 40 ellipse, so the radius should be half the longer side.
       */
      @Override
      public void onDraw(Canvas canvas) {
        float _minSize = mHeight;
        float _maxSize = mWidth;

        if (mHeight > mWidth) {
          canvas.scale(_maxSize / _minSize, 1, canvasNeedTranslate ? 0 : mPosX, canvasNeedTranslate ? 0 : mPosY);
        } else {
          canvas.scale(1, _minSize / _maxSize, canvasNeedTranslate ? 0 : mPosX, canvasNeedTranslate ? 0 : mPosY);
        }
        super.onDraw(canvas);
      }

      /**
       * Unlike CircleNode, this leaves width and height unchanged, because onDraw derives the
       * ellipse proportions from them.
       */
      @Override
      public void setRadius(float radius) {
        mRadius = radius;
      }
    }

    public static class PathNode extends CanvasNode {
        private Path mPath;

        public PathNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawPathNode";
        }

        /**
         * The stored Path is drawn by reference, so later edits to it appear on the next draw; a
         * null path draws nothing.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (!EngineDebugUtils.isSupportDrawPath()) {
                return ;
            }

            if (mPath != null) {
                canvas.drawPath(mPath, mPaint);
            }
        }

        public void setPath(Path path) {
            mPath = path;
        }
    }

    @SuppressWarnings("unused")
    public static class RectNode extends CanvasNode {
        public RectNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawRectNode";
        }

        /**
         * Draws from (0,0) to (mWidth,mHeight) in whatever space draw leaves and does not read
         * canvasNeedTranslate.
         */
        @Override
        public void onDraw(Canvas canvas) {
            if (!EngineDebugUtils.isSupportDrawRect()) {
                return ;
            }

            canvas.drawRect(0, 0, mWidth, mHeight, mPaint);
        }
    }

    /**
     * Prefers drawG2RoundRect: it is called directly on a CanvasProxy, otherwise found by
     * reflection on the canvas, and drawRoundRect is used when the method is absent or the call
     * throws.
     */
    @SuppressWarnings("unused")
    public static class RoundRectNode extends RectNode {
        /**
         * Shared by all instances once a lookup succeeds; while it is null, the lookup is retried
         * on every draw.
         */
        private static Method sMethodCanvasDrawG2RoundRect;

        private boolean mIsG2Style = true;
        private float mRx;
        private float mRy;

        public RoundRectNode(Paint paint) {
            super(paint);
        }

        @Override
        public String getTraceName() {
            return "drawRoundRectNode";
        }

        public boolean isG2Style() {
            return mIsG2Style;
        }

        @Override
        public void onDraw(Canvas canvas) {
            if (!EngineDebugUtils.isSupportDrawRoundRect()) {
                return ;
            }

            if (mIsG2Style) {
                // With translation on, the bounds are (0,0,w,h); with it off, they are offset by
                // the position, so position (10,5) and size 80x40 give (10,5,90,45).
                if (canvas instanceof CanvasProxy) {
                    ((CanvasProxy) canvas).drawG2RoundRect(canvasNeedTranslate ? 0 : mPosX,
                            canvasNeedTranslate ? 0 : mPosY,
                            canvasNeedTranslate ? mWidth : mPosX + mWidth,
                            canvasNeedTranslate ? mHeight : mPosY + mHeight,
                            mRx, mRy, mPaint);
                } else {
                    try {
                        // The cached Method comes from the first canvas class that had it;
                        // invoking it on a canvas of an unrelated class throws, which the catch
                        // below handles.
                        if (sMethodCanvasDrawG2RoundRect == null) {
                            sMethodCanvasDrawG2RoundRect =
                                    ReflectUtils.getDeclaredMethod(canvas, "drawG2RoundRect", new Class[]{float.class, float.class, float.class, float.class, float.class, float.class, Paint.class});
                        }

                        if (sMethodCanvasDrawG2RoundRect != null) {
                            sMethodCanvasDrawG2RoundRect.invoke(canvas, canvasNeedTranslate ? 0 : mPosX,
                                    canvasNeedTranslate ? 0 : mPosY,
                                    canvasNeedTranslate ? mWidth : mPosX + mWidth,
                                    canvasNeedTranslate ? mHeight : mPosY + mHeight,
                                    mRx, mRy, mPaint);
                        } else {
                            canvas.drawRoundRect(canvasNeedTranslate ? 0 : mPosX,
                                    canvasNeedTranslate ? 0 : mPosY,
                                    canvasNeedTranslate ? mWidth : mPosX + mWidth,
                                    canvasNeedTranslate ? mHeight : mPosY + mHeight,
                                    mRx, mRy, mPaint);
                        }
                    } catch (Exception e) {
                        // Any exception, including one thrown by the invoked method, is logged,
                        // and the plain round rect is drawn so the node still appears.
                        LogUtils.e("CanvasRender", "error: " + e);
                        canvas.drawRoundRect(canvasNeedTranslate ? 0 : mPosX,
                                canvasNeedTranslate ? 0 : mPosY,
                                canvasNeedTranslate ? mWidth : mPosX + mWidth,
                                canvasNeedTranslate ? mHeight : mPosY + mHeight,
                                mRx, mRy, mPaint);
                    }
                }
            } else {
                canvas.drawRoundRect(canvasNeedTranslate ? 0 : mPosX,
                        canvasNeedTranslate ? 0 : mPosY,
                        canvasNeedTranslate ? mWidth : mPosX + mWidth,
                        canvasNeedTranslate ? mHeight : mPosY + mHeight,
                        mRx, mRy, mPaint);
            }
        }

        public void setG2Style(boolean enable) {
            mIsG2Style = enable;
        }

        /**
         * Corner radii on the x and y axes; the default of 0 gives square corners in
         * drawRoundRect.
         */
        public void setRound(float rx, float ry) {
            mRx = rx;
            mRy = ry;
        }
    }
}
