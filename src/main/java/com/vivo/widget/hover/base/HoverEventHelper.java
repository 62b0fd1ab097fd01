/*
 * Keeps a registry of hover targets and turns it into target positions and an effect region for
 * subclasses that handle touch and hover events. Targets are held two ways: mTargetInformation
 * maps a parent view, or a single target view, to the TargetView list built from it, while
 * mTargets is a flat list for the parent style fed by setEffectTargets. Every adder rejects a key
 * that is already present and stores one list per key, and sizes given in dp are converted to
 * pixels. The update methods hand the map to CoordinateUtils, then call updateHoverEffectRegion
 * and checkPosition. A non-null group passed to setDecor switches to decor style, where each
 * global layout of the decor recomputes all registered targets until destroy detaches that
 * listener.
 */
package com.vivo.widget.hover.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroupOverlay;
import android.view.ViewTreeObserver;

import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.target.MultiFollowHelper;
import com.vivo.widget.hover.utils.CoordinateUtils;
import com.vivo.widget.hover.utils.LogUtils;
import com.vivo.widget.hover.utils.ObjectUtils;
import com.vivo.widget.hover.utils.ReflectionUtils;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses implement updateHoverEffectRegion and the six event handlers; mHoverView must be
 * assigned before setDecor gets a non-null group or setBackgroundColor runs, since both use it
 * without a null check.
 */
public abstract class HoverEventHelper {

    // computePosition modes: only the targets of one view, or all targets
    private static final int TARGETS_MOVE_SINGLE = 1;
    /**
     * Any mode other than TARGETS_MOVE_SINGLE takes the default branch of computePosition, so this
     * value only needs to differ from 1.
     */
    private static final int TARGETS_DEFAULT_ALL = 2;

    /**
     * Parent-style container: setEffectTargets(ViewGroup) accepts only this exact group, and
     * updateAllTargetsPositionDefault aligns mTargets inside it.
     */
    protected ViewGroup mParent;
    /**
     * Non-null only after setDecor, and passed as the reference view to every map-based position
     * pass in computePosition.
     */
    protected ViewGroup mDecor;
    public AbsHoverView mHoverView;
    /**
     * Replaced by a new MultiFollowHelper each time setDecor gets a non-null group, so a helper
     * set earlier through setTargetView is overwritten.
     */
    protected TargetEventHelper mTargetHelper;

    /**
     * Its parent view picks which registered list updateCurrentScene recomputes after an action-up
     * animation ends.
     */
    protected TargetView mCurrentTarget;
    protected TargetView mOutTarget;
    protected TargetView mInTarget;

    /**
     * Flat TargetView list for the parent style; the coefficient and scale setters below act only
     * on this list, never on the lists in mTargetInformation.
     */
    protected List mTargets;
    /**
     * Key is the view a list was built from, or the target itself for addTarget; LinkedHashMap
     * keeps insertion order, and each key appears at most once because every adder rejects a
     * present key.
     */
    protected Map<View, List<TargetView>> mTargetInformation;

    protected Context mContext;
    // hover view position params
    protected int mCurrentX;
    protected int mCurrentY;
    /**
     * Width and height in pixels from setEffectDimension; the padding fields are also pixels, from
     * setEffectPadding.
     */
    protected int mWidth;
    protected int mHeight;
    protected int paddingStart;
    protected int paddingTop;
    protected int paddingEnd;
    protected int paddingBottom;

    // icon size and radius used for title bar targets
    private int mIconSize;
    private int mIconRadius;

    /**
     * Effect corner radius in pixels, set by setEffectRadius.
     */
    protected int radius;
    /**
     * Shadow size in pixels, passed with mTargets to the united-axis alignment.
     */
    protected int mShadowWidth;
    protected int mShadowHeight;

    /**
     * Multi-Target coefficients
     */
    // The scale ratio of target
    protected float mScaleCoefficient;
    /**
     * Default 0.05 on both axes; setTargetMoveCoefficientX and Y overwrite these fields,
     * setMoveCoefficient does not.
     */
    protected float mMoveCoefficientX;
    protected float mMoveCoefficientY;

    // Move animation duration
    protected long mMoveDuration;

    // overlay of the decor view
    protected ViewGroupOverlay mDecorOverlay;

    /**
     * Set once setDecor receives a non-null group and never cleared here; destroy uses it to
     * choose which tree observer to detach from.
     */
    private boolean isDecorStyle;

    private ViewTreeObserver.OnGlobalLayoutListener mPositionChangeListener;
    private ViewTreeObserver.OnGlobalLayoutListener mGlobalLayoutListener;

    /**
     * Only the context is required at construction; mHoverView, mParent and mDecor start null and
     * are assigned later.
     */
    protected HoverEventHelper(Context context) {
        mContext = context;
        mTargets = new ArrayList();
        mTargetInformation = new LinkedHashMap<>();
        // title bar targets: 36 dp icons with an 8 dp radius
        mIconSize = dpToPx(36);
        // At density 2.75, 36 dp becomes round(99.0) = 99 px and 8 dp becomes 22 px; every
        // title-bar adder uses these fixed sizes.
        mIconRadius = dpToPx(8);
        mScaleCoefficient = TargetView.SCALE_COEFFICIENT;
        mMoveCoefficientX = 0.05f;
        mMoveCoefficientY = 0.05f;
        mMoveDuration = AbsHoverView.MOVE_ANIMATION_DURATION;
        // decor style: every layout pass recomputes the registered targets; parent style: the
        // effect targets of mParent
        mPositionChangeListener = this::updateAllTargetsPosition;
        // Both listeners are kept as fields so destroy can remove the very instances that were
        // added; a fresh method reference would not match.
        mGlobalLayoutListener = this::updateAllTargetsPositionDefault;
    }

    /**
     * Single mode recomputes only the list keyed by currentView and passes isShowing on; any other
     * mode ignores both arguments and recomputes every key against mDecor. Both paths then refresh
     * the effect region and run checkPosition.
     */
    private void computePosition(int moveStatus, View currentView, boolean isShowing) {
        switch (moveStatus) {
            case TARGETS_MOVE_SINGLE:
                // just one
                CoordinateUtils.computeTargetsPosition(mDecor,
                        currentView, mTargetInformation, isShowing);
                break;
            default:
                // all targets need update
                CoordinateUtils.computeAllTargetsPosition(mDecor,
                        mTargetInformation);
                break;
        }
        // Runs after the coordinate pass, so the region is rebuilt from the just-updated targets.
        updateHoverEffectRegion();
        checkPosition();
    }

    /**
     * @param titleView the BbkTitleView whose child groups provide the targets
     */
    public void addBbkTitleView(ViewGroup titleView) {
        // Rejected when the view fails the type check or is already a key; the log re-evaluates
        // both conditions so the failing one is visible.
        if (!ObjectUtils.isBbkTitleView(titleView)
                || mTargetInformation.containsKey(titleView)) {
            LogUtils.e("add BbkTitleView failed, illegal params, isBbkTitleView = "
                    + ObjectUtils.isBbkTitleView(titleView)
                    + ", containsKey = " + mTargetInformation.containsKey(titleView));
            return;
        }
        // disable its own hover effect
        ReflectionUtils.disableBbkTitleViewHover(titleView);

        List views = new ArrayList();

        // Only the children at indexes 1 and 2 are read; getChildAt returns null for a missing
        // index, which the checks below skip, but a child that is not a ViewGroup throws
        // ClassCastException here.
        ViewGroup g1 = (ViewGroup) titleView.getChildAt(1);
        ViewGroup g2 = (ViewGroup) titleView.getChildAt(2);

        // One scene instance is shared by all targets of this title view.
        Scene scene = new SegmentScene();

        if (g1 != null) {
            for (int i = 0; i < g1.getChildCount(); i++) {
                View v = g1.getChildAt(i);
                // Each icon gets the fixed 36 dp square and 8 dp radius whatever its real size,
                // and records the title view as its parent.
                views.add(new TargetView(v, mIconSize, mIconSize, mIconRadius, scene, titleView));
            }
        }
        if (g2 != null) {
            for (int i = 0; i < g2.getChildCount(); i++) {
                View v = g2.getChildAt(i);
                views.add(new TargetView(v, mIconSize, mIconSize, mIconRadius, scene, titleView));
            }
        }

        // An empty list is still stored when both groups are missing or childless, so a later add
        // for the same view is rejected.
        mTargetInformation.put(titleView, views);

        LogUtils.d("add BbkTitleView = " + titleView + ", size = " + views.size());
    }

    /**
     * @param titleView the BbkTitleView to remove from the targets
     */
    public void removeBbkTitleView(ViewGroup titleView) {
        if (!ObjectUtils.isBbkTitleView(titleView) || !mTargetInformation.containsKey(titleView)) {
            return;
        }
        // The list is dropped without calling clearTarget on its entries, unlike
        // clearTargetsByParent.
        mTargetInformation.remove(titleView);

        LogUtils.d("remove BbkTitleView = " + titleView);
    }

    public void addVivoTitleView(ViewGroup titleView) {
        if (!ObjectUtils.isVivoTitleView(titleView) || mTargetInformation.containsKey(titleView)) {
            LogUtils.e("add targets failed, illegal params, isVivoTitleView = "
                    + ObjectUtils.isVivoTitleView(titleView)
                    + ", containsKey = " + mTargetInformation.containsKey(titleView));
            return;
        }

        List targetViews = new ArrayList<>();

        View imageButton = null;
        View actionMenuView = null;
        // The scan has no break: if several children pass a check, the last one wins.
        for (int i = 0; i < titleView.getChildCount(); i++) {
            View childView = titleView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childView)) {
                imageButton = childView;
            }
            if (ObjectUtils.isActionMenuInternal(childView)) {
                actionMenuView = childView;
            }
        }

        final Scene scene = new SegmentScene();
        if (imageButton != null) {
            // List order is the navigation button first, then the menu items in child order.
            targetViews.add(new TargetView(imageButton, mIconSize, mIconSize, mIconRadius,
                    scene, titleView));
        }
        if (actionMenuView != null) {
            ViewGroup menuGroup = (ViewGroup) actionMenuView;
            for (int i = 0; i < menuGroup.getChildCount(); i++) {
                View view = menuGroup.getChildAt(i);
                targetViews.add(new TargetView(view, mIconSize, mIconSize, mIconRadius,
                        scene, titleView));
            }
        }

        mTargetInformation.put(titleView, targetViews);

        LogUtils.d("add VivoTitleView = " + titleView + ", size = " + targetViews.size());
    }

    /**
     * Looks one level down for the title view, so the argument is its container; true is returned
     * only when a new list was stored.
     */
    public boolean addVivoTitleViewByUser(ViewGroup titleView) {
        if (titleView == null) {
            LogUtils.e("add targets failed, illegal params!");
            return false;
        }
        ViewGroup vivoTitleView = null;
        for (int i = 0; i < titleView.getChildCount(); i++) {
            View childView = titleView.getChildAt(i);
            // Stops at the first matching child, unlike the scans below, which keep the last
            // match.
            if (ObjectUtils.isVivoTitleView(childView)) {
                vivoTitleView = (ViewGroup) childView;
                break;
            }
        }
        // No log on this path, so a false result alone signals a missing or already-registered
        // title view.
        if (vivoTitleView == null || mTargetInformation.containsKey(vivoTitleView)) {
            return false;
        }

        List targetViews = new ArrayList<>();

        View imageButton = null;
        View actionMenuView = null;
        for (int i = 0; i < vivoTitleView.getChildCount(); i++) {
            View childView = vivoTitleView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childView)) {
                imageButton = childView;
            }
            if (ObjectUtils.isActionMenuInternal(childView)) {
                actionMenuView = childView;
            }
        }

        final Scene scene = new SegmentScene();
        if (imageButton != null) {
            targetViews.add(new TargetView(imageButton, mIconSize, mIconSize, mIconRadius,
                    scene, vivoTitleView));
        }
        if (actionMenuView != null) {
            ViewGroup menuGroup = (ViewGroup) actionMenuView;
            for (int i = 0; i < menuGroup.getChildCount(); i++) {
                View view = menuGroup.getChildAt(i);
                targetViews.add(new TargetView(view, mIconSize, mIconSize, mIconRadius,
                        scene, vivoTitleView));
            }
        }

        mTargetInformation.put(vivoTitleView, targetViews);

        // Logs the container that was passed in, not the title view used as the key.
        LogUtils.d("addVivoTitleViewByUser = " + titleView + ", size = " + targetViews.size());
        return true;
    }

    public void addVToolbar(ViewGroup vToolbar) {
        if (!ObjectUtils.isVToolbar(vToolbar) || mTargetInformation.containsKey(vToolbar)) {
            LogUtils.e("add targets failed, illegal params, isVivoTitleView = "
                    + ObjectUtils.isVToolbar(vToolbar)
                    + ", containsKey = " + mTargetInformation.containsKey(vToolbar));
            return;
        }

        List targetViews = new ArrayList<>();

        View imageButton = null;
        View actionMenuView = null;
        for (int i = 0; i < vToolbar.getChildCount(); i++) {
            View childView = vToolbar.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childView)) {
                imageButton = childView;
            }
            // Uses the toolbar-specific menu check; the rest follows the same order as the
            // title-view adder.
            if (ObjectUtils.isVActionMenuInternal(childView)) {
                actionMenuView = childView;
            }
        }

        final Scene scene = new SegmentScene();
        if (imageButton != null) {
            targetViews.add(new TargetView(imageButton, mIconSize, mIconSize, mIconRadius,
                    scene, vToolbar));
        }
        if (actionMenuView != null) {
            ViewGroup menuGroup = (ViewGroup) actionMenuView;
            for (int i = 0; i < menuGroup.getChildCount(); i++) {
                View view = menuGroup.getChildAt(i);
                targetViews.add(new TargetView(view, mIconSize, mIconSize, mIconRadius,
                        scene, vToolbar));
            }
        }

        mTargetInformation.put(vToolbar, targetViews);

        LogUtils.d("add VToolbar = " + vToolbar + ", size = " + targetViews.size());
    }

    /**
     * Like the title remover, only the type check and key presence gate removal; targets are not
     * cleared.
     */
    public void removeVToolBar(ViewGroup vToolbar) {
        if (!ObjectUtils.isVToolbar(vToolbar) || !mTargetInformation.containsKey(vToolbar)) {
            return;
        }
        mTargetInformation.remove(vToolbar);

        LogUtils.d("remove removeVToolBar = " + vToolbar);
    }


    /**
     * Accepts any key with no type check, and removes the list without calling clearTarget.
     */
    public void removeParentGroup(ViewGroup viewGroup) {
        if (mTargetInformation.containsKey(viewGroup)) {
            mTargetInformation.remove(viewGroup);
        }
    }

    /**
     * add navigation title into target information.
     *
     * @param titleView please ensure that the title view is navigation title
     */
    public void addNavigationTitle(ViewGroup titleView) {
        // Same flow as the toolbar adder, with the navigation-menu check choosing the menu
        // container.
        if (!ObjectUtils.isNavigationTitle(titleView) || mTargetInformation.containsKey(titleView)) {
            LogUtils.e("add targets failed, params error, isVivoTitleView="
                    + ObjectUtils.isNavigationTitle(titleView)
                    + ", containsKey=" + mTargetInformation.containsKey(titleView));
            return;
        }

        List targetViews = new ArrayList<>();

        View imageButton = null;
        View actionMenuView = null;
        for (int i = 0; i < titleView.getChildCount(); i++) {
            View childView = titleView.getChildAt(i);
            if (ObjectUtils.isAppCompatImageButton(childView)) {
                imageButton = childView;
            }
            if (ObjectUtils.isNavigationMenu(childView)) {
                actionMenuView = childView;
            }
        }

        final Scene scene = new SegmentScene();
        if (imageButton != null) {
            targetViews.add(new TargetView(imageButton, mIconSize, mIconSize, mIconRadius,
                    scene, titleView));
        }
        if (actionMenuView != null) {
            ViewGroup menuGroup = (ViewGroup) actionMenuView;
            for (int i = 0; i < menuGroup.getChildCount(); i++) {
                View view = menuGroup.getChildAt(i);
                targetViews.add(new TargetView(view, mIconSize, mIconSize, mIconRadius,
                        scene, titleView));
            }
        }

        mTargetInformation.put(titleView, targetViews);

        LogUtils.d("add Navigation title = " + titleView + ", size = " + targetViews.size());
    }

    /**
     * Add the children of the view group as targets.
     * @param groups vew group
     * @param scene segment scene
     * @param iconWidth icon width
     * @param iconHeight icon height
     * @param iconRadius icon radius
     */
    public void addTargetsByGroup(ViewGroup groups, Scene scene, int iconWidth,
            int iconHeight, int iconRadius) {
        // Sizes arrive in dp and are converted here, e.g. 24 dp at density 3.0 is stored as 72 px.
        if (groups == null || scene == null || mTargetInformation.containsKey(groups)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }

        List views = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            View targetView = groups.getChildAt(i);
            // Null children are skipped, so the stored list can be shorter than the child count.
            if (targetView == null) continue;
            views.add(new TargetView(targetView, dpToPx(iconWidth),
                dpToPx(iconHeight), dpToPx(iconRadius), scene, groups));
        }

        mTargetInformation.put(groups, views);

        LogUtils.d("add targets = " + groups + ", size = " + views.size() + ", scene = " + scene);
    }

    /**
     * Add the children of the view group as targets, with a width and height per child.
     * @param groups vew group
     * @param scene segment scene
     * @param iconWidth icon width
     * @param iconHeight icon height
     * @param iconRadiuses icon radius
     */
    public void addTargetsByGroup(ViewGroup groups, Scene scene,
            List iconWidth, List iconHeight, int iconRadiuses) {
        if (groups == null || scene == null || iconWidth == null || iconWidth.isEmpty()
                || iconHeight == null || iconHeight.isEmpty()
                || mTargetInformation.containsKey(groups)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }

        int childCount = groups.getChildCount();
        // Both lists need exactly one entry per child: 3 children with widths [24, 24] and heights
        // [24, 24] are rejected.
        if (iconWidth.size() != iconHeight.size() || iconWidth.size() != childCount) {
            LogUtils.e("the size of width must equals to the size of height");
            return;
        }

        List views = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View targetView = groups.getChildAt(i);
            if (targetView == null) continue;
            // Elements are cast to int, so they must be Integer objects; the size index follows
            // the child index, so a skipped null child also skips its size pair.
            views.add(new TargetView(targetView, dpToPx((int) iconWidth.get(i)),
                    dpToPx((int) iconHeight.get(i)), dpToPx(iconRadiuses), scene, groups));
        }

        mTargetInformation.put(groups, views);

        LogUtils.d("add targets = " + groups + ", size = " + views.size()
                + ", scene = " + scene);
    }

    public void addTargetsByList(List targets, View groups, Scene scene, int iconWidth,
            int iconHeight, int iconRadius) {
        // Here groups is only the key and the recorded parent; the targets need not be its
        // children.
        if (targets == null || targets.isEmpty() || scene == null || groups == null
                || mTargetInformation.containsKey(groups)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }

        List views = new ArrayList<>();
        for (Object object : targets) {
            // Each element must be a View or null; any other type throws ClassCastException.
            View targetView = (View) object;
            if (targetView == null) continue;
            TargetView view = new TargetView(targetView, dpToPx(iconWidth),
                    dpToPx(iconHeight), dpToPx(iconRadius), scene, groups);
            views.add(view);
        }

        mTargetInformation.put(groups, views);

        // The logged size counts the input list, nulls included.
        LogUtils.d("add targets = " + groups + ", size = " + targets.size()
                + ", scene = " + scene);
    }

    public void addTargetsByList(List targets, View groups, Scene scene,
            List iconWidth, List iconHeight, int iconRadiuses) {
        if (targets == null || targets.isEmpty() || groups == null || scene == null
                || iconWidth == null || iconWidth.isEmpty() || iconHeight == null
                || iconHeight.isEmpty() || mTargetInformation.containsKey(groups)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }
        int size = targets.size();
        // Sizes are matched against the input list, nulls included, so index i of the sizes stays
        // aligned with target i.
        if (iconWidth.size() != iconHeight.size() || iconWidth.size() != size) {
            LogUtils.e("the size of width must equals to the size of height");
            return;
        }

        List views = new ArrayList<>();
        for (int i = 0; i < targets.size(); i++) {
            View targetView = (View) targets.get(i);
            if (targetView == null) continue;
            TargetView view = new TargetView(targetView,
                    dpToPx((int) iconWidth.get(i)),
                    dpToPx((int) iconHeight.get(i)),
                    dpToPx(iconRadiuses),
                    scene, groups);
            views.add(view);
        }

        mTargetInformation.put(groups, views);

        LogUtils.d("add targets = " + groups + ", size = " + targets.size()
                + ", scene = " + scene);
    }

    /**
     * Applies a scale ratio of 1.08; only the six-argument form lets callers choose another.
     */
    public void addTarget(View view, Scene scene, int iconWidth,
            int iconHeight, int iconRadius) {
        addTarget(view, scene, iconWidth, iconHeight, iconRadius, 1.08f);
    }

    /**
     * add single target by specified scene and scale.
     * @param view target view.
     * @param scene segment scene
     * @param iconWidth occupying width of the view when make it dynamic
     * @param iconHeight occupying height of the view when make it dynamic
     * @param iconRadius the corner radius of the view when make it dynamic
     * @param scaleRatio the ratio of the view when increase the size of it
     */
    public void addTarget(View view, Scene scene, int iconWidth,
            int iconHeight, int iconRadius, float scaleRatio) {
        // The view is both the map key and its own parent, so clearTargetsByParent(view, ...)
        // removes it.
        if (view == null || scene == null || mTargetInformation.containsKey(view)) {
            LogUtils.e("add targets failed, illegal params!");
            return;
        }

        List views = new ArrayList<>();
        views.add(new TargetView(view, dpToPx(iconWidth), dpToPx(iconHeight), dpToPx(iconRadius),
                scene, view, scaleRatio));
        mTargetInformation.put(view, views);

        LogUtils.d("add target = " + view + ", scene = " + scene);
    }

    /**
     * Each target runs clearTarget with the three flags before the key is dropped; this is the
     * only removal path here that touches the targets themselves.
     */
    public void clearTargetsByParent(View view, boolean clearAlpha, boolean clearTransX,
            boolean clearTransY) {
        if (view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("remove targets failed, illegal params!");
            return;
        }

        List views = (List) mTargetInformation.get(view);
        if (views != null && views.size() > 0) {
            for (Object object : views) {
                TargetView targetView = (TargetView) object;
                targetView.clearTarget(clearAlpha, clearTransX, clearTransY);
            }
        }

        mTargetInformation.remove(view);
        LogUtils.i("remove target = " + view);
    }

    /**
     * update targets by specified view, width, height.
     * @param view target view.
     * @param iconWidth occupying width of the view when make it dynamic
     * @param iconHeight occupying height of the view when make it dynamic
     */
    public void setTargetsDimension(View view, int iconWidth, int iconHeight) {
        // Only width and height change; radius and scene stay, and no position pass runs, so an
        // update method has to follow if placement should change.
        if (!mTargetInformation.containsKey(view)) {
            return;
        }
        List targetViews = (List) mTargetInformation.get(view);
        if (targetViews != null) {
            for (Object object : targetViews) {
                TargetView targetView = (TargetView) object;
                targetView.setWidth(dpToPx(iconWidth));
                targetView.setHeight(dpToPx(iconHeight));
            }
        }
    }

    public void setTargetsDimension(View view, List iconWidth, List iconHeight) {
        if (view == null || iconWidth == null || iconWidth.isEmpty()
                || iconHeight == null || iconHeight.isEmpty()
                || !mTargetInformation.containsKey(view)) {
            return;
        }
        List targetViews = (List) mTargetInformation.get(view);
        if (targetViews != null && !targetViews.isEmpty()) {
            int j = targetViews.size();
            // Counts are checked against the stored targets, not the group's children, because
            // null children were skipped when the list was built.
            if (iconWidth.size() != iconHeight.size() || iconWidth.size() != j) {
                LogUtils.e("the size of width must equals to the size of height");
                return;
            }
            for (int i = 0; i < j; i++) {
                TargetView targetView = (TargetView) targetViews.get(i);
                if (targetView == null) continue;
                targetView.setWidth(dpToPx((int) iconWidth.get(i)));
                targetView.setHeight(dpToPx((int) iconHeight.get(i)));
            }
        }
    }

    /**
     * update the data of current target.
     * @param groups view group containing targets
     * @param scene segment scene
     * @param iconWidth occupying width of the view when make it dynamic
     * @param iconHeight occupying height of the view when make it dynamic
     * @param iconRadius the corner radius of the view when make it dynamic
     */
    public void updateTargetsByGroup(ViewGroup groups, Scene scene, int iconWidth,
            int iconHeight, int iconRadius) {
        // Unlike the adder, the key must already exist; the whole list is rebuilt from the current
        // children and replaces the old one without clearTarget being called on it.
        if (groups == null || scene == null || !mTargetInformation.containsKey(groups)) {
            LogUtils.e("update targets failed, illegal params!");
            return;
        }

        List views = new ArrayList<>();
        for (int i = 0; i < groups.getChildCount(); i++) {
            View targetView = groups.getChildAt(i);
            if (targetView == null) continue;
            views.add(new TargetView(targetView, dpToPx(iconWidth),
                    dpToPx(iconHeight), dpToPx(iconRadius), scene, groups));
        }

        mTargetInformation.put(groups, views);

        LogUtils.d("update targets = " + groups + ", size = " + views.size());
    }

    public void updateTargetsByGroup(ViewGroup groups, Scene scene,
            List iconWidth, List iconHeight, int iconRadius) {
        if (groups == null || scene == null || iconWidth == null || iconWidth.isEmpty()
                || iconHeight == null || iconHeight.isEmpty()
                || !mTargetInformation.containsKey(groups)) {
            LogUtils.e("update targets failed, illegal params!");
            return;
        }

        int childCount = groups.getChildCount();
        // Same one-entry-per-child rule as the adder, checked against the current child count.
        if (iconWidth.size() != iconHeight.size() || iconWidth.size() != childCount) {
            LogUtils.e("the size of width must equals to the size of height");
            return;
        }

        List views = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View targetView = groups.getChildAt(i);
            if (targetView == null) continue;
            views.add(new TargetView(targetView, dpToPx((int) iconWidth.get(i)),
                    dpToPx((int) iconHeight.get(i)), dpToPx(iconRadius), scene, groups));
        }

        mTargetInformation.put(groups, views);

        LogUtils.d("update targets = " + groups + ", size = " + views.size());
    }

    /**
     * Update the position of all targets.
     */
    public void updateAllTargetsPosition() {
        LogUtils.d("update all target's position");
        // The null view and false flag are ignored by the all-targets branch.
        computePosition(TARGETS_DEFAULT_ALL, null, false);
    }

    public void updateTargetsPosition(View view) {
        if (view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("update targets position failed, illegal params!");
            return;
        }
        LogUtils.i("update target = " + view);
        // This form always treats the targets as showing; the two-argument form passes a hidden
        // state.
        computePosition(TARGETS_MOVE_SINGLE, view, true);
    }

    /**
     * Each target receives the translation of the key view, not its own; for a target added with
     * addTarget the two are the same view.
     */
    public void updateTargetOriginTranslation(View view) {
        if (view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("updateTargetOriginTranslation update targets origin transX failed, illegal params!");
            return;
        }
        LogUtils.d("updateTargetOriginTranslation update target origin translationX = " + view);
        List targetList = (List)mTargetInformation.get(view);
        if (targetList == null || targetList.isEmpty()) {
            LogUtils.d("updateTargetOriginTranslation The collection of " + mTargetInformation + " is empty!");
            return;
        }
        for (Object object : targetList) {
            TargetView targetView = (TargetView) object;
            targetView.setOriginTranslationX(view.getTranslationX());
            targetView.setOriginTranslationY(view.getTranslationY());
            LogUtils.d(targetView.getTargetView() + "updateTargetOriginTranslation shouldn't show, reset position!");
        }
    }

    /**
     * Sets the flag on every target under the key; a null or unknown key only logs.
     */
    public void forbidTargetAnim(View view, boolean forbidAnim) {
        if (view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("forbidTargetAnim update targets origin transX failed, illegal params!");
            return;
        }
        LogUtils.d("forbidTargetAnim update target origin translationX = " + view);
        List targetList = (List)mTargetInformation.get(view);
        if (targetList == null || targetList.isEmpty()) {
            LogUtils.i("forbidTargetAnim The collection of " + mTargetInformation + " is empty!");
            return;
        }
        for (Object object : targetList) {
            TargetView targetView = (TargetView) object;
            targetView.setForbidAnim(forbidAnim);
        }
    }

    /**
     * Update the positions of the targets of the given view.
     *
     * @param hide true if the targets are hidden, false if they are shown
     */
    public void updateTargetsPosition(View view, boolean hide) {
        if (view == null || !mTargetInformation.containsKey(view)) {
            LogUtils.e("update targets position failed, illegal params!");
            return;
        }
        LogUtils.i("update targets position = " + view + ", hide = " + hide);
        // hide is inverted into the isShowing flag of the single-key pass.
        computePosition(TARGETS_MOVE_SINGLE, view, !hide);
    }

    /**
     * No key check here: CoordinateUtils receives the map first, then the single-key pass runs for
     * payload as showing.
     */
    public void updateVivoTitleView(View payload) {
        CoordinateUtils.updateVivoTitleView(payload, mTargetInformation);

        computePosition(TARGETS_MOVE_SINGLE, payload, true);
    }

    /**
     * Same two-step flow, using the toolbar variant in CoordinateUtils.
     */
    public void updateVToolbar(View payload) {
        CoordinateUtils.updateVToolbar(payload, mTargetInformation);

        computePosition(TARGETS_MOVE_SINGLE, payload, true);
    }

    public void updateNavigationTitle(View payload) {
        CoordinateUtils.updateNavigationTitle(payload, mTargetInformation);

        computePosition(TARGETS_MOVE_SINGLE, payload, true);
    }

    /**
     * A null group only clears mDecor and leaves the style flag and listener untouched; a non-null
     * group also caches the decor overlay and hands the decor to mHoverView.
     */
    public void setDecor(ViewGroup viewGroup) {
        mDecor = viewGroup;
        if (mDecor != null) {
            isDecorStyle = true;
            // This is the instance destroy removes, and only from whatever mDecor holds at that
            // time.
            mDecor.getViewTreeObserver().addOnGlobalLayoutListener(mPositionChangeListener);

            mDecorOverlay = mDecor.getOverlay();

            mHoverView.setDecor(mDecor);

            mTargetHelper = new MultiFollowHelper();
            mTargetHelper.setOnAnimationEndListener(new TargetEventHelper.OnTargetAnimationEndListener() {
                @Override
                public void onActionUpEnd() {
                    // After an action-up animation the current target's list is recomputed, then
                    // checkPosition runs again.
                    updateCurrentScene();
                    checkPosition();
                }
            });
        }
    }

    // recompute the positions of the targets that share the current target's parent
    final void updateCurrentScene() {
        if (mCurrentTarget != null) {
            View curView = mCurrentTarget.getParent();
            // Nothing happens when there is no current target or its parent is null or
            // unregistered.
            if (curView != null && mTargetInformation.containsKey(curView)
                    && (List)mTargetInformation.get(curView) != null) {
                computePosition(TARGETS_MOVE_SINGLE, curView, true);
            }
        }
    }

    /**
     * Align all targets on a united axis.
     */
    public void updateAllTargetsPositionDefault() {
        // Parent-style counterpart of the layout pass: aligns mTargets inside mParent using the
        // shadow size, then refreshes the region without calling checkPosition.
        CoordinateUtils.unitedTargetAxis(mParent, mTargets, mShadowWidth, mShadowHeight);

        updateHoverEffectRegion();
    }

    public void setMoveDuration(long moveDuration) {
        // Zero and negative durations are ignored, keeping the previous value.
        if (moveDuration > 0) {
            mMoveDuration = moveDuration;
        }
    }

    public void setEffectTargets(List targets) {
        // The old targets must be restored before clear, since resetTargetsState walks mTargets
        // and would find nothing afterwards.
        resetTargetsState();
        mTargets.clear();
        // Null or empty input leaves no targets and returns before the region update.
        if (targets == null || targets.isEmpty()) {
            return;
        }
        for (int i = 0; i < targets.size(); i++) {
            // Each element must be a View; targets are built from the view alone, with no scene or
            // parent key.
            mTargets.add(new TargetView((View)targets.get(i)));
        }
        LogUtils.d("add target size = " + mTargets.size());
        // update targets position
        CoordinateUtils.unitedTargetAxis(mParent, mTargets, mShadowWidth, mShadowHeight);

        updateHoverEffectRegion();
        checkPosition();
    }

    public void setEffectTargets(ViewGroup targets) {
        // Only mParent itself is accepted; any other group is ignored without a log.
        if (targets != mParent) {
            return;
        }
        List targetList = new ArrayList();
        int size = targets.getChildCount();
        for (int i = 0; i < size; i++) {
            targetList.add(targets.getChildAt(i));
        }
        setEffectTargets(targetList);
    }

    /**
     * Restore the targets' origin alpha and translation.
     */
    private void resetTargetsState() {
        for (Object object : mTargets) {
            TargetView targetView = (TargetView) object;
            View view = targetView.getTargetView();
            view.setAlpha(targetView.getOriginAlpha());
            view.setTranslationX(targetView.getOriginTranslationX());
            view.setTranslationY(targetView.getOriginTranslationY());
        }
    }

    public void setEffectPadding(int padding) {
        // One dp value for all four sides, e.g. 4 dp at density 2.0 gives 8 px each.
        paddingStart = paddingTop = paddingEnd = paddingBottom = dpToPx(padding);
    }

    public void setEffectPadding(int start, int top, int end, int bottom) {
        paddingStart = dpToPx(start);
        paddingTop = dpToPx(top);
        paddingEnd = dpToPx(end);
        paddingBottom = dpToPx(bottom);
    }

    public void setEffectRadius(int effectRadius) {
        radius = dpToPx(effectRadius);
    }

    public void setEffectDimension(int width, int height) {
        mWidth = dpToPx(width);
        mHeight = dpToPx(height);
    }

    public void setShadowDimension(int width, int height) {
        mShadowWidth = dpToPx(width);
        mShadowHeight = dpToPx(height);
    }

    public void setTargetView(TargetEventHelper target) {
        mTargetHelper = target;
    }

    public void setTargetMoveCoefficient(float x) {
        setTargetMoveCoefficientX(x);
        setTargetMoveCoefficientY(x);
    }

    /**
     * Set the move coefficient of each target, used for both axes.
     * Values beyond the number of targets are ignored.
     *
     * @param x array that contains the move coefficients
     */
    public void setTargetMoveCoefficient(float[] x) {
        // Extra values are ignored and targets past the array keep their coefficient: 3 targets
        // with {0.1, 0.2} leave the third unchanged. A null array throws here.
        int minLength = Math.min(mTargets.size(), x.length);
        for (int i = 0; i < minLength; i++) {
            ((TargetView)mTargets.get(i)).setMoveCoefficientX(x[i]);
            ((TargetView)mTargets.get(i)).setMoveCoefficientY(x[i]);
        }
    }

    /**
     * set the occupying scale of the target view when make it float
     * @param scale the float value
     */
    public void setTargetScaleCoefficient(float scale) {
        // Stored in the field and pushed to the current targets; the array form below updates
        // targets only.
        mScaleCoefficient = scale;
        for (Object object : mTargets) {
            TargetView targetView = (TargetView) object;
            targetView.setScaleCoefficient(scale);
        }
    }

    /**
     * set the occupying scale of the target view when make it float
     * @param scale the array of the scale; values beyond the number of targets are ignored
     */
    public void setTargetScaleCoefficient(float[] scale) {
        // A null array throws at scale.length; extra entries are ignored as in the
        // move-coefficient array form.
        int minLength = Math.min(mTargets.size(), scale.length);
        for (int i = 0; i < minLength; i++) {
            ((TargetView)mTargets.get(i)).setScaleCoefficient(scale[i]);
        }
    }

    /**
     * set the move coefficient of the X-Axis by all targets
     * @param moveCoefficient the coefficient value of X-axis
     */
    public void setTargetMoveCoefficientX(float moveCoefficient) {
        // Updates the field and each target in mTargets; the lists in mTargetInformation are
        // untouched.
        mMoveCoefficientX = moveCoefficient;
        for (Object object : mTargets) {
            TargetView targetView = (TargetView) object;
            targetView.setMoveCoefficientX(moveCoefficient);
        }
    }

    /**
     * set the move coefficient of the Y-Axis by all targets
     * @param moveCoefficient the coefficient value of Y-axis
     */
    public void setTargetMoveCoefficientY(float moveCoefficient) {
        mMoveCoefficientY = moveCoefficient;
        for (Object object : mTargets) {
            TargetView targetView = (TargetView) object;
            targetView.setMoveCoefficientY(moveCoefficient);
        }
    }

    /**
     * set the move coefficient of all resources; values not greater than 0 are ignored
     * @param targetCoefficientX move coefficient of targets' X-axis
     * @param targetCoefficientY move coefficient of targets' Y-axis
     * @param hoverCoefficientX move coefficient of motion view's X-axis
     * @param hoverCoefficientY move coefficient of motion view's Y-axis
     */
    public void setMoveCoefficient(float targetCoefficientX, float targetCoefficientY,
            float hoverCoefficientX, float hoverCoefficientY) {
        // Each value is checked on its own, so a 0 skips that axis: (0, 0.1, 0, 0) changes only
        // the targets' Y coefficient and never touches mHoverView.
        if (hoverCoefficientX > 0) mHoverView.setMoveCoefficientX(hoverCoefficientX);
        if (hoverCoefficientY > 0) mHoverView.setMoveCoefficientY(hoverCoefficientY);
        if (targetCoefficientX > 0) {
            for (Object object : mTargets) {
                TargetView targetView = (TargetView) object;
                targetView.setMoveCoefficientX(targetCoefficientX);
            }
        }
        if (targetCoefficientY > 0) {
            for (Object object : mTargets) {
                TargetView targetView = (TargetView) object;
                targetView.setMoveCoefficientY(targetCoefficientY);
            }
        }
    }

    public void setBackgroundColor(int color) {
        // No null check here, unlike the alpha and mode setters, so mHoverView must be assigned
        // first.
        mHoverView.setBackgroundColor(color);
    }

    public void setHoverViewAlpha(float startAlpha, float middleAlpha,
                                    float endAlpha, float endX) {
        if (mHoverView != null)  {
            mHoverView.setAlpha(startAlpha, middleAlpha, endAlpha, endX);
        }
    }

    public void setHoverViewAlpha(View view, float startAlpha, float middleAlpha,
                                  float endAlpha, float endX) {
        // An unknown key yields null from the map and is ignored, as is a key with an empty list.
        List targetList = (List) mTargetInformation.get(view);
        if (targetList == null || targetList.isEmpty()) {
            return;
        }
        for (Object object : targetList) {
            TargetView targetView = (TargetView) object;
            targetView.setHoverViewAlpha(startAlpha, middleAlpha, endAlpha, endX);
        }
    }

    public void setUseDarkMode(boolean useDarkMode) {
        if (mHoverView != null) {
            mHoverView.setUseDarkMode(useDarkMode);
        }
    }

    public void setUseLightMode(boolean useLightMode) {
        if (mHoverView != null) {
            mHoverView.setUseLightMode(useLightMode);
        }
    }

    public void destroy() {
        // Only the listener matching the current style is detached: the position listener from
        // mDecor, or the default layout listener from mParent.
        if (isDecorStyle) {
            if (mDecor != null) {
                mDecor.getViewTreeObserver().removeOnGlobalLayoutListener(mPositionChangeListener);
            }
        } else {
            if (mParent != null) {
                mParent.getViewTreeObserver().removeOnGlobalLayoutListener(mGlobalLayoutListener);
            }
        }
    }

    /**
     * Called by computePosition, the default alignment and setEffectTargets once targets have
     * moved, so the region reflects their new positions.
     */
    protected abstract void updateHoverEffectRegion();

    /**
     * Touch and hover handlers receive pointer coordinates, and the move variants also receive
     * velocities on both axes.
     */
    public abstract void handleActionDown(float x, float y);

    public abstract void handleActionMove(float x, float y, float vX, float vY);

    public abstract void handleHoverEnter(float x, float y);

    public abstract void handleHoverMove(float x, float y, float vX, float vY);

    public abstract void handleHoverExit(float x, float y);

    public abstract void handleActionUp(float x, float y);

    /**
     * Empty hook; subclasses override it when the pointer state needs resetting.
     */
    public void resetPointer(boolean reset) {
    }

    /**
     * Empty hook run after every computePosition, after setEffectTargets with targets, and after
     * an action-up animation ends.
     */
    public void checkPosition() {
    }

    /**
     * Math.round rounds half up: 3 dp at density 1.5 is 4.5 and becomes 5 px; the int result drops
     * any fraction.
     */
    private int dpToPx(int dp) {
        float density = mContext.getResources().getDisplayMetrics().density;
        return Math.round((float) dp * density);
    }
}
