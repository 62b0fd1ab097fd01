/*
 * Holds the hover-effect state of one View: the alpha and translations to return to, the inner,
 * outer and hot-spot rectangles, and tuning values for movement, scale, alpha, following and
 * overlay alpha in light and dark modes. The constructors that take a Scene register the new
 * instance with it through addTarget. Callers hand over the down and up AnimatorSets; storing a
 * new set cancels the one it replaces. clearTarget cancels both sets and puts the captured alpha
 * and translations back on the view. compareTo orders instances by their hot-spot edges.
 */
package com.vivo.widget.hover.view;

import android.animation.AnimatorSet;
import android.graphics.Rect;
import android.view.View;

import com.vivo.widget.hover.base.Scene;
import com.vivo.widget.hover.utils.LogUtils;

public class TargetView implements Comparable<TargetView> {

    /**
     * Default for scaleCoefficient; only the last constructor and setScaleCoefficient replace it.
     */
    public static final float SCALE_COEFFICIENT = 1.08f;

    // 对应的view
    private final View target;
    // view的原始透明度
    private final float originAlpha;
    /**
     * Unlike originAlpha, the captured translations can be replaced through their setters, which
     * changes what clearTarget restores.
     */
    private float originTranslationX;
    private float originTranslationY;
    // 内层方框的位置
    private final Rect innerRect = new Rect();
    // 外层方框的位置
    private final Rect outerRect = new Rect();
    // 目标的热区位置，用于排序
    private final Rect hotSpot = new Rect();
    // 是否禁用退出动画
    private boolean forbidExitAnim;
    // 视图可以移动的距离和控件宽度的比值
    private float moveCoefficientX = 0.05f;
    // 视图可以移动的距离和控件高度的比值
    private float moveCoefficientY = 0.05f;
    // 放大系数
    private float scaleCoefficient = TargetView.SCALE_COEFFICIENT;
    // 透明度系数
    private float alphaCoefficient = 0.3f;
    // 跟随参数1
    private float followParam1 = 1.5f;
    // 跟随参数2
    private float followParam2 = 1100f;
    // 非深色模式下，悬浮层的透明度(渐变前)
    private float mNormalAlphaStart = -1f;
    // 非深色模式下，悬浮层的透明度(渐变后)
    private float mNormalAlphaEnd = -1f;
    // 深色模式下，悬浮层的透明度(渐变前)
    private float mDarkAlphaStart = -1f;
    // 深色模式下，悬浮层的透明度(渐变后)
    private float mDarkAlphaEnd = -1f;
    /**
     * Set only by the constructors that take them or by the setters; the one-argument constructor
     * leaves width, height and radius at 0.
     */
    private int width, height;
    private int radius;
    /**
     * Null unless passed to a constructor; a null scene means the instance is never registered.
     */
    private Scene scene;
    private View parent;
    /**
     * Each slot holds one set at a time; see setDownAnimatorSet for how a replacement is handled.
     */
    private AnimatorSet downAnimatorSet, upAnimatorSet;
    /**
     * Changed only through setDown; nothing in this class acts on it beyond isDown.
     */
    private boolean down;

    /**
     * Alpha and translation are read from the view right now, so a view built while mid-animation
     * captures that animated state as what clearTarget later restores.
     */
    public TargetView(View target) {
        this.target = target;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        originAlpha = target.getAlpha();
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    /**
     * originAlpha comes from the argument rather than target.getAlpha(), so clearTarget restores
     * the given value instead of the view's current one.
     */
    public TargetView(View target, int width, int height, int radius, float originAlpha) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
    }

    public TargetView(View target, int width, int height, int radius, float originAlpha, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = originAlpha;
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
        // Registration runs after every field is assigned, so the Scene receives a fully
        // initialised target.
        if (scene != null) scene.addTarget(this);
    }

    public TargetView(View target, int width, int height, int radius, Scene scene, View parent) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
        if (scene != null) scene.addTarget(this);
    }

    /**
     * 创建View时，同时设置scaleCoefficient值
     */
    public TargetView(View target, int width, int height, int radius, Scene scene, View parent, float scaleCoefficient) {
        this.target = target;
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.originAlpha = target.getAlpha();
        this.scene = scene;
        this.parent = parent;
        originTranslationX = target.getTranslationX();
        originTranslationY = target.getTranslationY();
        this.scaleCoefficient = scaleCoefficient;
        if (scene != null) scene.addTarget(this);
    }

    /**
     * 设置蒙层的透明度，只接受 (0, 1] 范围内的值
     *
     * @param normalAlphaStart 非深色模式下渐变开始透明度
     * @param normalAlphaEnd   非深色模式下渐变结束透明度
     * @param darkAlphaStart   深色模式下渐变开始透明度
     * @param darkAlphaEnd     深色模式下渐变结束透明度
     */
    public void setHoverViewAlpha(float normalAlphaStart, float normalAlphaEnd, float darkAlphaStart, float darkAlphaEnd) {
        // Each argument is checked on its own and out-of-range ones are ignored: (0.5, 0, 2, 1)
        // stores only normalAlphaStart = 0.5 and darkAlphaEnd = 1, leaving the other two at their
        // previous values, -1 if never set.
        if (normalAlphaStart > 0 && normalAlphaStart <= 1) {
            this.mNormalAlphaStart = normalAlphaStart;
        }
        if (normalAlphaEnd > 0 && normalAlphaEnd <= 1) {
            this.mNormalAlphaEnd = normalAlphaEnd;
        }
        if (darkAlphaStart > 0 && darkAlphaStart <= 1) {
            this.mDarkAlphaStart = darkAlphaStart;
        }
        if (darkAlphaEnd > 0 && darkAlphaEnd <= 1) {
            this.mDarkAlphaEnd = darkAlphaEnd;
        }
    }

    /**
     * Returns -1 until a value in (0, 1] has been accepted, so a negative result means none was
     * given; the other three alpha getters behave the same.
     */
    public float getNormalAlphaStart() {
        return mNormalAlphaStart;
    }

    public float getNormalAlphaEnd() {
        return mNormalAlphaEnd;
    }

    public float getDarkAlphaStart() {
        return mDarkAlphaStart;
    }

    public float getDarkAlphaEnd() {
        return mDarkAlphaEnd;
    }

    public void setInnerRect(int left, int top, int right, int bottom) {
        innerRect.set(left, top, right, bottom);
    }

    public void setOuterRect(int left, int top, int right, int bottom) {
        outerRect.set(left, top, right, bottom);
    }

    /**
     * The hot spot drives both the ordering in compareTo and the centre offsets from
     * getCenterDistanceX and getCenterDistanceY.
     */
    public void setHotSpot(int left, int top, int right, int bottom) {
        hotSpot.set(left, top, right, bottom);
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public float getOriginAlpha() {
        return originAlpha;
    }

    public float getOriginTranslationX() {
        return originTranslationX;
    }

    public void setOriginTranslationX(float originTranslationX) {
        this.originTranslationX = originTranslationX;
    }

    public float getOriginTranslationY() {
        return originTranslationY;
    }

    public boolean isForbidAnim() {
        return forbidExitAnim;
    }

    public void setForbidAnim(boolean forbidExitAnim) {
        this.forbidExitAnim = forbidExitAnim;
    }

    public void setOriginTranslationY(float originTranslationY) {
        this.originTranslationY = originTranslationY;
    }

    public View getTargetView() {
        return target;
    }

    public Rect getInnerRect() {
        return innerRect;
    }

    public Rect getOuterRect() {
        return outerRect;
    }

    /**
     * Returns the stored Rect itself, so a caller that changes it alters this target's ordering
     * and centre offsets; the inner and outer rect getters behave alike.
     */
    public Rect getHotSpot() {
        return hotSpot;
    }

    public float getMoveCoefficientX() {
        return moveCoefficientX;
    }

    public void setMoveCoefficientX(float moveCoefficientX) {
        this.moveCoefficientX = moveCoefficientX;
    }

    public float getScaleCoefficient() {
        return scaleCoefficient;
    }

    public float getMoveCoefficientY() {
        return moveCoefficientY;
    }

    public void setMoveCoefficientY(float moveCoefficientY) {
        this.moveCoefficientY = moveCoefficientY;
    }

    public void setScaleCoefficient(float scaleCoefficient) {
        this.scaleCoefficient = scaleCoefficient;
    }

    public float getAlphaCoefficient() {
        return alphaCoefficient;
    }

    public void setAlphaCoefficient(float alphaCoefficient) {
        this.alphaCoefficient = alphaCoefficient;
    }

    /**
     * Sets X and Y scale to the same factor, e.g. 1.08 makes the view 8% larger on each axis
     * around its pivot.
     */
    public void setScale(float scale) {
        if (target != null) {
            target.setScaleX(scale);
            target.setScaleY(scale);
        }
    }

    public float getFollowParam1() {
        return followParam1;
    }

    public void setFollowParam1(float followParam1) {
        this.followParam1 = followParam1;
    }

    public float getFollowParam2() {
        return followParam2;
    }

    public void setFollowParam2(float followParam2) {
        this.followParam2 = followParam2;
    }

    /**
     * Writes straight to the view without touching originTranslationX, so clearTarget can still
     * undo the change.
     */
    public void setTranslationX(float translation) {
        if (target != null) {
            target.setTranslationX(translation);
        }
    }

    public void setTranslationY(float translation) {
        if (target != null) {
            target.setTranslationY(translation);
        }
    }

    /**
     * Changes only the view's alpha; originAlpha stays as captured, which is what clearTarget
     * compares against.
     */
    public void setAlpha(float alpha) {
        if (target != null) {
            target.setAlpha(alpha);
        }
    }

    /**
     * Offset of the shadow from the outer rect's centre toward the hot spot's centre, scaled by
     * the move coefficient; 0 when both centres coincide.
     */
    public float getCenterDistanceX() {
        // Example: hot-spot centre x 120, outer centre x 100, coefficient 0.05 gives (120 - 100) *
        // 0.05 = 1.0; the int difference is multiplied in float, so fractions survive.
        return (hotSpot.centerX() - outerRect.centerX()) * moveCoefficientX;
    }

    /**
     * Same as the X form on the vertical axis: centres 40 and 60 with 0.05 give -1.0, a move
     * upward.
     */
    public float getCenterDistanceY() {
        return (hotSpot.centerY() - outerRect.centerY()) * moveCoefficientY;
    }

    public Scene getScene() {
        return scene;
    }

    public View getParent() {
        return parent;
    }

    @Override
    public int compareTo(TargetView o) {
        //按热区的左、右、上、下依次升序比较
        int d1 = hotSpot.left - o.getHotSpot().left;
        // Returns the raw difference, so only its sign matters: left 10 against 30 gives -20 and
        // this target sorts first.
        if (d1 != 0) {
            return d1;
        }
        int d2 = hotSpot.right - o.getHotSpot().right;
        if (d2 != 0) {
            return d2;
        }
        int d3 = hotSpot.top - o.getHotSpot().top;
        if (d3 != 0) {
            return d3;
        }
        // Hot spots equal on all four edges compare as 0, even when the views differ.
        return hotSpot.bottom - o.getHotSpot().bottom;
    }

    /**
     * The previously stored set is cancelled before the new one is stored, so the old set stops
     * animating. clearTarget later cancels whatever set is stored at that point.
     */
    public void setDownAnimatorSet(AnimatorSet set) {
        // Passing the set that is already stored keeps it running; passing null cancels the old
        // set and empties the slot.
        if (downAnimatorSet != null && downAnimatorSet != set) {
            downAnimatorSet.cancel();
        }
        downAnimatorSet = set;
    }

    /**
     * Same replacement rule as setDownAnimatorSet, for the up slot.
     */
    public void setUpAnimatorSet(AnimatorSet set) {
        if (upAnimatorSet != null && upAnimatorSet != set) {
            upAnimatorSet.cancel();
        }
        upAnimatorSet = set;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }

    /**
     * Restores alpha and both translations.
     */
    public void clearTarget() {
        clearTarget(true, true, true);
    }

    public void clearTarget(boolean clearAlpha, boolean clearTranslationX, boolean clearTranslationY) {
        if (target != null) {
            // Animations are stopped before any value is restored, otherwise a running set could
            // overwrite the restored values on its next frame; the cancelled sets stay stored.
            target.clearAnimation();
            if (upAnimatorSet != null) {
                upAnimatorSet.cancel();
            }
            if (downAnimatorSet != null) {
                downAnimatorSet.cancel();
            }
            // Each property is restored and logged only when it differs from the captured value; a
            // false flag leaves that property as the cancelled animation left it.
            if (clearAlpha && target.getAlpha() != originAlpha) {
                LogUtils.i("clearTarget originAlpha : " + originAlpha + "，" + " getAlpha : " + target.getAlpha() + "，" + " target : " + target);
                target.setAlpha(originAlpha);
            }

            if (clearTranslationX && target.getTranslationX() != originTranslationX) {
                LogUtils.i("clearTarget originTranslationX : " + originTranslationX + "，" + " getTranslationX : " + target.getTranslationX() + "，" + " target : " + target);
                target.setTranslationX(originTranslationX);
            }

            if (clearTranslationY && target.getTranslationY() != originTranslationY) {
                LogUtils.i("clearTarget originTranslationY : " + originTranslationY + "，" + " getTranslationY : " + target.getTranslationY() + "，" + " target : " + target);
                target.setTranslationY(originTranslationY);
            }
        }
    }

}
