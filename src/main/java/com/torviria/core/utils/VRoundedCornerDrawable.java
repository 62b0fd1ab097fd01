/*
 * Draws a rectangle with rounded corners, each of which can be switched off, as a fill followed by
 * an optional outline. Fill and outline colors come from ColorStateLists: onStateChange and
 * refreshPaintState resolve the color for the current state, scale its alpha by a per-paint factor
 * and store it on the two Paint objects that draw reads. draw first shrinks the bounds by
 * paddingRect, then fills using either a cached G2 corner path or G2CornerUtil's radii-based
 * drawing, chosen by mDrawG2RoundRectRadii. It then outlines either the whole rounded shape or
 * only the sides not hidden in mHideStrokeFlag. Setters store their values and call invalidateSelf
 * so the next draw picks them up.
 */
package com.torviria.core.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

public class VRoundedCornerDrawable extends Drawable {

    private Context mContext;
    private ColorStateList mSolidColor;
    private ColorStateList mStrokeColor;
    private Paint mSolidPaint;
    private Paint mStrokePaint;
    /**
     * Any nonzero value switches draw away from the rounded outline to straight per-side lines
     * with square ends, so hiding even one side also drops the rounded corners of the outline.
     */
    private int mHideStrokeFlag = 0; //0是未隐藏描边，8是左，4是顶部，2是右，1是底部
    private float mRadius = 10;
    private boolean leftTopCorner = true;
    private boolean rightTopCorner = true;
    private boolean rightBottomCorner = true;
    private boolean leftBottomCorner = true;
    /**
     * Multiplier applied to the alpha of the resolved color through VViewUtils.colorPlusAlpha;
     * setAlpha(128) sets it to about 0.502.
     */
    private float mSolidAlphaPlus = 1f;
    private float mStrokeAlphaPlus = 1f;
    private int mStrokeWidth = 0;
    /**
     * Fill and outline keep separate caches because the outline path can be built from inset
     * bounds that differ from the fill's.
     */
    private G2PathCache mSolidPathCache = new G2PathCache();
    private G2PathCache mStrokePathCache = new G2PathCache();
    /**
     * Insets subtracted from getBounds() in draw before any shape is built.
     */
    private Rect paddingRect = new Rect();
    /**
     * Intrinsic size reported to layouts; a negative value falls back to the Drawable default,
     * which setSize can restore.
     */
    private int mWidth = -1;
    private int mHeight = -1;
    private Rect drawBounds = new Rect();
    /**
     * True only for a stroke exactly 1 pixel wide, which is drawn on the bounds themselves instead
     * of half a width inside them.
     */
    private boolean mIsThinStroke=false;
    /**
     * When false, fill and outline use the cached G2 path; when true, they go through
     * G2CornerUtil.canvasDrawG2RoundRectRadii with clockwise per-corner radii.
     */
    private boolean mDrawG2RoundRectRadii=false;//重要标记位：是否使用画布G2圆角绘制
    /**
     * Passed on only on the G2CornerUtil radii route; the cached path route does not read it.
     */
    private boolean useG2Algorithm=true;
    private boolean isSetCanvasNightMode=true;//是否设置画布为无强制暗黑模式
    /**
     * When non-null, getPadding copies it out and reports that padding exists; null defers to the
     * Drawable default.
     */
    private Rect mPadding=null;

    /**
     * Wraps both colors in single-color state lists and builds the paints; the context may be
     * null, in which case draw uses the G2CornerUtil overloads that take no context.
     */
    public VRoundedCornerDrawable(Context context,float r, int solidColor, int strokeColor, int strokeWidth) {
        mContext=context;
        mRadius = r;
        mSolidColor = ColorStateList.valueOf(solidColor);
        mStrokeColor = ColorStateList.valueOf(strokeColor);
        mStrokeWidth = strokeWidth;
        init();
    }

    /**
     * Zero radius, transparent fill and stroke, and zero stroke width, so nothing is drawn until
     * colors are set.
     */
    public VRoundedCornerDrawable() {
        this(0, 0, 0, 0);
    }

    /**
     * Fill only: the stroke is transparent and zero wide, so the outline is skipped.
     */
    public VRoundedCornerDrawable(int r, int solidColor) {
        this(r, solidColor, 0, 0);
    }

    public VRoundedCornerDrawable(int r, int solidColor, int strokeColor, int strokeWidth) {
        this(null,r, solidColor, strokeColor, strokeWidth);
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean handle=false;
        if (mSolidPaint!=null && mSolidColor!=null){
            final int color = getCurStateColorForPaint(mSolidColor,stateSet,mSolidAlphaPlus);
            if (mSolidPaint.getColor() != color) {
                mSolidPaint.setColor(color);
                handle = true;
            }
        }
        if (mStrokePaint != null && mStrokeColor != null) {
            final int color = getCurStateColorForPaint(mStrokeColor,stateSet,mStrokeAlphaPlus);
            if (mStrokePaint.getColor() != color) {
                mStrokePaint.setColor(color);
                handle = true;
            }
        }
        if (handle){
            invalidateSelf();
            return true;
        }
        return false;
    }

    /**
     * Returns 0 for a null list and also when the state has no matching color, since 0 is the
     * fallback given to getColorForState; a fill color of 0 later makes draw skip the fill.
     */
    private int getCurStateColorForPaint(ColorStateList colorStateList,int[] stateSet,float alphaPlus){
        if (colorStateList==null){
            return 0;
        }
        return VViewUtils.colorPlusAlpha(colorStateList.getColorForState(stateSet,0),alphaPlus);
    }

    /**
     * Re-resolves both colors against the drawable's current state and reapplies the stroke width;
     * init must already have created both paints.
     */
    private void refreshPaintState(){
        mSolidPaint.setColor(getCurStateColorForPaint(mSolidColor,getState(),mSolidAlphaPlus));
        mStrokePaint.setColor(getCurStateColorForPaint(mStrokeColor,getState(),mStrokeAlphaPlus));
        checkThinStroke();
    }

    private void checkThinStroke() {
        // Exactly 1 counts as thin; 0, 2 and above do not.
        mIsThinStroke=mStrokeWidth==1;
        mStrokePaint.setStrokeWidth(mStrokeWidth);
    }

    private void init() {
        mSolidPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSolidPaint.setStyle(Paint.Style.FILL);

        mStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokePaint.setAntiAlias(true);
        mStrokePaint.setStyle(Paint.Style.STROKE);
        // Applies the initial colors and stroke width to the fresh paints.
        refreshPaintState();
    }

    @Override
    public boolean getPadding(Rect padding) {
        if (mPadding!=null){
            padding.set(mPadding);
            return true;
        }
        return super.getPadding(padding);
    }

    @Override
    public void draw(Canvas canvas) {
        // Applied before anything is drawn so it covers both fill and outline.
        if (this.isSetCanvasNightMode){
            VReflectionUtils.setCanvasNightMode(canvas, 0);
        }
        Rect bounds = getBounds();
        // Example: bounds 0,0,100,40 with paddingRect 2,2,2,2 give drawBounds 2,2,98,38.
        drawBounds.set(bounds.left + paddingRect.left,
                bounds.top + paddingRect.top,
                bounds.right - paddingRect.right,
                bounds.bottom - paddingRect.bottom);
        // The save lets the state after the fill and its debug overlay be restored before the
        // outline, and again at the end.
        int cc = canvas.save();
        // A fill color whose int value is 0 skips the fill and its debug overlay.
        if (mSolidPaint.getColor() != 0) {
            if (!mDrawG2RoundRectRadii) {
                canvas.drawPath(mSolidPathCache.getG2RoundConerPath(mRadius,
                                drawBounds.left,
                                drawBounds.top,
                                drawBounds.right,
                                drawBounds.bottom,
                                leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),mSolidPaint
                );
            } else {
                // The overload taking a context is used when one was supplied, otherwise the one
                // without.
                if (mContext!=null){
                    G2CornerUtil.canvasDrawG2RoundRectRadii(mContext,canvas,
                            drawBounds.left,
                            drawBounds.top,
                            drawBounds.right,
                            drawBounds.bottom,
                            G2CornerUtil.getRoundRectRadiiCW(mRadius,
                                    leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),
                            mSolidPaint, useG2Algorithm);
                }else {
                    G2CornerUtil.canvasDrawG2RoundRectRadii(canvas,
                            drawBounds.left,
                            drawBounds.top,
                            drawBounds.right,
                            drawBounds.bottom,
                            G2CornerUtil.getRoundRectRadiiCW(mRadius,
                                    leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),
                            mSolidPaint, useG2Algorithm);
                }

            }
            TorviRiaDebugUtils.addCanvasAdditional(canvas, drawBounds.left, drawBounds.top, drawBounds.right,drawBounds.bottom,mRadius,"G2");
            // Restore and save again so the outline starts from the state saved before the fill.
            canvas.restoreToCount(cc);
            cc = canvas.save();
        }
        // A stroke width of 0 disables the outline.
        if (mStrokePaint != null && mStrokePaint.getStrokeWidth() > 0) {
            // With no side hidden the outline follows the rounded shape; otherwise only straight
            // lines are drawn for the visible sides.
            if (isHideStrokeNo()){
                // A 1-pixel stroke is drawn on drawBounds with no inset, and on the radii route it
                // uses the overload without a context.
                if (mIsThinStroke){
                    if (!mDrawG2RoundRectRadii){
                        canvas.drawPath(mStrokePathCache.getG2RoundConerPath(mRadius,
                                drawBounds.left,
                                drawBounds.top,
                                drawBounds.right,
                                drawBounds.bottom,
                                leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner), mStrokePaint);
                    }else {
                        G2CornerUtil.canvasDrawG2RoundRectRadii(canvas,
                                drawBounds.left,
                                drawBounds.top,
                                drawBounds.right,
                                drawBounds.bottom,
                                G2CornerUtil.getRoundRectRadiiCW(mRadius,
                                        leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),
                                mStrokePaint, useG2Algorithm);
                    }
                }else {
                    // Half the width is truncated for the inset: width 5 gives 2.5 and an inset of
                    // 2 per side, so the stroke's outer edge lands half a pixel outside
                    // drawBounds; width 4 lands exactly on it.
                    float cc2 = mStrokePaint.getStrokeWidth() / 2;
                    // A copy, so drawBounds stays unchanged for the debug overlay below.
                    Rect bounds2=new Rect(drawBounds);
                    //缩放边界,把边缩小一点点,避免4边缩放描边的时候遮盖
                    bounds2.inset((int) cc2,(int) cc2);
                    if (!mDrawG2RoundRectRadii){
                        canvas.drawPath(mStrokePathCache.getG2RoundConerPath(mRadius,
                                bounds2.left,
                                bounds2.top,
                                bounds2.right,
                                bounds2.bottom,
                                leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),mStrokePaint
                        );
                    }else {
                        if (mContext!=null){
                            G2CornerUtil.canvasDrawG2RoundRectRadii(mContext,canvas,
                                    bounds2.left,
                                    bounds2.top,
                                    bounds2.right,
                                    bounds2.bottom,
                                    G2CornerUtil.getRoundRectRadiiCW(mRadius,
                                            leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),
                                    mStrokePaint, useG2Algorithm);
                        }else {
                            G2CornerUtil.canvasDrawG2RoundRectRadii(canvas,
                                    bounds2.left,
                                    bounds2.top,
                                    bounds2.right,
                                    bounds2.bottom,
                                    G2CornerUtil.getRoundRectRadiiCW(mRadius,
                                            leftTopCorner, rightTopCorner, rightBottomCorner, leftBottomCorner),
                                    mStrokePaint, useG2Algorithm);
                        }
                    }
                }
                // The overlay uses the uninset drawBounds, matching the fill's overlay.
                TorviRiaDebugUtils.addCanvasAdditional(canvas, drawBounds.left, drawBounds.top, drawBounds.right,drawBounds.bottom,mRadius,"G2");
            }else {
                // Lines are centered on their coordinates, so each is moved half the width inward:
                // width 4 puts the left line at left+2, covering left to left+4.
                float hs = mStrokeWidth / 2f;
                if (!isHideStrokeLeft()){
                    //drawline()的起点和终点的坐标都是宽度中心处，所以描边坐标位置 ！=开始点+描边宽度
                    canvas.drawLine(drawBounds.left + hs, drawBounds.top, drawBounds.left + hs, drawBounds.bottom, mStrokePaint);
                }
                if (!isHideStrokeTop()){
                    canvas.drawLine(drawBounds.left, drawBounds.top + hs, drawBounds.right, drawBounds.top + hs, mStrokePaint);
                }
                if (!isHideStrokeRight()){
                    canvas.drawLine(drawBounds.right - hs, drawBounds.top, drawBounds.right - hs, drawBounds.bottom, mStrokePaint);
                }
                if (!isHideStrokeBottom()){
                    canvas.drawLine(drawBounds.left, drawBounds.bottom - hs, drawBounds.right, drawBounds.bottom - hs, mStrokePaint);
                }
            }
        }
        canvas.restoreToCount(cc);
    }

    @Override
    public void setAlpha(int alpha) {
        // Maps 0..255 to a 0..1 multiplier on both colors instead of setting Paint alpha, so the
        // value survives refreshPaintState, whose setColor calls replace the paint's alpha.
        setStrokeAlphaPlus(alpha / 255f);
        setSolidAlphaPlus(alpha / 255f);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The filter stays on the paints; later color refreshes only change the color.
        mSolidPaint.setColorFilter(colorFilter);
        mStrokePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the colors are.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // mWidth and mHeight come only from setSize.
        if (mWidth < 0) {
            return super.getIntrinsicWidth();
        } else {
            return mWidth;
        }
    }

    @Override
    public int getIntrinsicHeight() {
        if (mHeight < 0) {
            return super.getIntrinsicHeight();
        } else {
            return mHeight;
        }
    }

    /**
     * Arguments run clockwise from top-left; a false corner is drawn square.
     */
    public void setCorner(boolean leftTopCorner, boolean rightTopCorner, boolean rightBottomCorner, boolean leftBottomCorner) {
        this.leftTopCorner = leftTopCorner;
        this.rightTopCorner = rightTopCorner;
        this.rightBottomCorner = rightBottomCorner;
        this.leftBottomCorner = leftBottomCorner;
        invalidateSelf();
    }

    public void setRadius(float radius) {
        mRadius=radius;
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        setRadius(radius);
    }

    /**
     * Only one radius is kept, the largest given, and each corner is just on or off; e.g.
     * {8,0,8,0} sets radius 8 with top-left and bottom-right rounded. An empty array turns all
     * corners off; lengths other than 0, 1, 4 and 8 log an error and return without changing the
     * corners or invalidating.
     */
    public void setCornerRadii(float... radii) {
        //取最大的值
        float r=0;
        // Negative entries never lift r above 0.
        for (int i = 0; i < radii.length; i++) {
            r=Math.max(radii[i],r);
        }
        mRadius =r;
        if (radii.length==0){
            leftTopCorner=false;
            rightTopCorner=false;
            rightBottomCorner=false;
            leftBottomCorner=false;
        } else if (radii.length==1) {
            leftTopCorner=true;
            rightTopCorner=true;
            rightBottomCorner=true;
            leftBottomCorner=true;
        } else if (radii.length==4) {
            leftTopCorner=radii[0]>0;
            rightTopCorner=radii[1]>0;
            rightBottomCorner=radii[2]>0;
            leftBottomCorner=radii[3]>0;
        } else if (radii.length==8) {
            // Eight values are x,y pairs per corner, clockwise from top-left; a corner is rounded
            // only when both are positive, so {4,4,0,4,...} leaves top-right square.
            leftTopCorner=radii[0]>0&&radii[1]>0;
            rightTopCorner=radii[2]>0&&radii[3]>0;
            rightBottomCorner=radii[4]>0&&radii[5]>0;
            leftBottomCorner=radii[6]>0&&radii[7]>0;
        }else {
            Log.e("VRoundedCornerDrawable", "setCornerRadii: ", new RuntimeException("unsupported radius size"));
            return;
        }
        invalidateSelf();
    }

    public void setColor(int color) {
        setColor(ColorStateList.valueOf(color));
    }
    public void setColor(ColorStateList color) {
        // A null list resolves to color 0, which hides the fill.
        mSolidColor=color;
        refreshPaintState();
        invalidateSelf();
    }

    /**
     * Width 1 selects thin-stroke drawing via checkThinStroke, and 0 hides the outline.
     */
    public void setStroke(int width, ColorStateList color) {
        mStrokeColor=color;
        mStrokeWidth=width;
        refreshPaintState();
        invalidateSelf();
    }

    public void setStrokeAlphaPlus(float strokeAlphaPlus) {
        // An exact float match skips the refresh and redraw.
        if (mStrokeAlphaPlus == strokeAlphaPlus) {
            return;
        }
        mStrokeAlphaPlus = strokeAlphaPlus;
        refreshPaintState();
        invalidateSelf();
    }

    public void setSolidAlphaPlus(float solidAlphaPlus) {
        if (mSolidAlphaPlus == solidAlphaPlus) {
            return;
        }
        mSolidAlphaPlus = solidAlphaPlus;
        refreshPaintState();
        invalidateSelf();
    }

    /**
     * Negative values restore the default intrinsic size.
     */
    public void setSize(int width, int height) {
        mWidth=width;
        mHeight=height;
        invalidateSelf();
    }

    public boolean isHideStrokeNo() {
        return mHideStrokeFlag==0;
    }

    /**
     * Each side test reads its own bit, so sides combine: 12 hides left and top.
     */
    public boolean isHideStrokeLeft() {
        return (mHideStrokeFlag&8)!=0;
    }

    public boolean isHideStrokeTop() {
        return (mHideStrokeFlag&4)!=0;
    }

    public boolean isHideStrokeRight() {
        return (mHideStrokeFlag&2)!=0;
    }

    public boolean isHideStrokeBottom() {
        return (mHideStrokeFlag&1)!=0;
    }

    @Override
    public boolean isStateful() {
        return super.isStateful()
                || ((mSolidColor != null) && (mSolidColor.isStateful()))
                || ((mStrokeColor != null) && (mStrokeColor.isStateful()));
    }

    @Override
    public int getChangingConfigurations() {
        int configurations = super.getChangingConfigurations();
        configurations |= (mSolidColor != null ? mSolidColor.getChangingConfigurations() : 0)
                | (mStrokeColor != null ? mStrokeColor.getChangingConfigurations() : 0);
        return configurations;
    }
}
