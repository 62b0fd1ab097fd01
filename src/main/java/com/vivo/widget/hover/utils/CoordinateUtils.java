/*
 * Computes two rectangles for each TargetView, a hot spot and an outer rectangle, and tests
 * whether a view is hidden or blocked by other views. Targets are grouped in a map keyed by their
 * parent view. The compute methods walk a list, clear both rectangles of hidden or excluded views,
 * and pass the rest to setTargetPosition, which centers a measured-size hot spot and a resized
 * outer rectangle on the view. computeAllTargetsPosition first rebuilds the lists of recognized
 * title-bar keys through the update methods. unitedTargetAxis does the same positioning, but
 * against a parent's window position instead of a root's visible rect.
 */
package com.vivo.widget.hover.utils;

import android.content.res.Resources;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.vivo.widget.hover.scene.SegmentScene;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class CoordinateUtils {

    /**
     * Writes each target's rectangles relative to the parent's top-left in window coordinates. If
     * the parent is not VISIBLE or is fully transparent, every target is cleared; a hidden child
     * clears only its own rectangles. Unlike setTargetPosition, results are not clamped at zero,
     * and the outer size comes from the arguments rather than from each TargetView.
     */
    public static void unitedTargetAxis(ViewGroup parent, List<TargetView> childList, int additionalWidth, int additionalHeight) {
        if (parent.getVisibility() != View.VISIBLE || parent.getAlpha() == 0f) {
            for (TargetView targetView : childList) {
                targetView.getHotSpot().setEmpty();
                targetView.getOuterRect().setEmpty();
            }

            LogUtils.d("The parent not show!");
            return;
        }

        // compute position
        Rect ltRect = new Rect();
        int[] parentPosition = new int[2];
        parent.getLocationInWindow(parentPosition);
        // Only the left and top of this rectangle are used, as the origin subtracted below.
        ltRect.set(parentPosition[0], parentPosition[1], parentPosition[0] + parent.getMeasuredWidth(),
                parentPosition[1] + parent.getMeasuredHeight());

        int[] targetPosition;
        int viewLeft;
        int viewTop;
        int viewRight;
        int viewBottom;
        for (TargetView target : childList) {
            // target view
            View targetView = target.getTargetView();
            if (targetView.getVisibility() != View.VISIBLE || targetView.getAlpha() == 0f) {
                target.getHotSpot().setEmpty();
                target.getOuterRect().setEmpty();

                LogUtils.d("The child = " + targetView + ", not show!");
                continue;
            }

            targetPosition = new int[2];
            targetView.getLocationInWindow(targetPosition);
            // The center comes from the scaled size, but the rectangle keeps the unscaled measured
            // size. Example: position (130,220), measured 40x20 and scale 1.5 give a scaled size
            // of 60x30, a center of (160,235) and a rectangle of (140,225,180,245); with the
            // parent at (100,200) the hot spot is (40,25,80,45). An odd width such as 41 halves to
            // 20, giving a rectangle 40 wide.
            int scaledWidth = (int) (targetView.getMeasuredWidth() * targetView.getScaleX());
            int scaledHeight = (int) (targetView.getMeasuredHeight() * targetView.getScaleY());

            int centerPosX = targetPosition[0] + scaledWidth / 2;
            int centerPosY = targetPosition[1] + scaledHeight / 2;
            int left = centerPosX - targetView.getMeasuredWidth() / 2;
            int top = centerPosY - targetView.getMeasuredHeight() / 2;
            int right = centerPosX + targetView.getMeasuredWidth() / 2;
            int bottom = centerPosY + targetView.getMeasuredHeight() / 2;

            Rect targetRect = new Rect();
            targetRect.set(left, top, right, bottom);

            viewLeft = targetRect.left - ltRect.left;
            viewTop = targetRect.top - ltRect.top;
            viewRight = viewLeft + targetRect.width();
            viewBottom = viewTop + targetRect.height();
            target.setHotSpot(viewLeft, viewTop, viewRight, viewBottom);

            // expand targetView
            if (additionalWidth != 0) {
                viewLeft = target.getHotSpot().centerX() - additionalWidth / 2;
                viewRight = target.getHotSpot().centerX() + additionalWidth / 2;
            }
            if (additionalHeight != 0) {
                viewTop = target.getHotSpot().centerY() - additionalHeight / 2;
                viewBottom = target.getHotSpot().centerY() + additionalHeight / 2;
            }

            target.setOuterRect(viewLeft, viewTop, viewRight, viewBottom);

            LogUtils.d("parent = " + parent + ", target = " + targetView + ", hotSpot = " + target.getHotSpot() + ", outer = " + target.getOuterRect());
        }
    }

    /**
     * Positions only the list stored under parent. All arguments must be non-null and parent must
     * already be a key; an absent or empty list does nothing. When mIsMinimize is false, the root
     * is hidden or transparent, or parent is not shown, every target of that list is cleared
     * instead.
     */
    public static void computeTargetsPosition(ViewGroup fitWindowsView,
                                              View parent, Map<View, List<TargetView>> allChildOfParent, boolean mIsMinimize) {
        if (fitWindowsView == null || parent == null || allChildOfParent == null || allChildOfParent.isEmpty()
                || !allChildOfParent.containsKey(parent)) {
            LogUtils.e("Illegal params, can't compute!");
            return;
        }

        List<TargetView> childList = allChildOfParent.get(parent);
        if (childList == null || childList.isEmpty()) {
            LogUtils.d("The collection of " + parent + " is empty!");
            return;
        }

        if (!mIsMinimize || fitWindowsView.getVisibility() != View.VISIBLE || fitWindowsView.getAlpha() == 0f || !parent.isShown()) {
            for (TargetView targetView : childList) {
                targetView.getHotSpot().setEmpty();
                targetView.getOuterRect().setEmpty();
                LogUtils.d(targetView.getTargetView() + " shouldn't show, reset position!");
            }
            return;
        }

        Rect decorPosition = new Rect();
        // This is the root's global visible rect in screen coordinates; setTargetPosition
        // subtracts its top-left so the rectangles become relative to the root.
        fitWindowsView.getGlobalVisibleRect(decorPosition);

        View target;
        int size = childList.size();
        LogUtils.d("The collection of key is " + parent);
        for (int i = 0; i < size; ++i) {
            // target view
            target = childList.get(i).getTargetView();
            // A target without a view is skipped and keeps whatever rectangles it had.
            if (target == null) {
                continue;
            }

            // target view not show or transparent view
            if (target.getVisibility() != View.VISIBLE || target.getAlpha() == 0f) {
                childList.get(i).getHotSpot().setEmpty();
                childList.get(i).getOuterRect().setEmpty();
                LogUtils.d(target + " not show, reset position!");
                continue;
            }

            // no need target view
            if (ObjectUtils.isBbkTitleView(parent) && target instanceof Button &&
                    !TextUtils.isEmpty(((Button) target).getText())) {
                // Under a parent matched by isBbkTitleView, a Button with non-empty text gets no
                // rectangles; a Button with empty text is still positioned.
                childList.get(i).getHotSpot().setEmpty();
                childList.get(i).getOuterRect().setEmpty();
                LogUtils.d(target + " is text button, reset position!");
                continue;
            }

            // set target position
            setTargetPosition(target, childList, i, decorPosition);
        }

        // Stores back the same list instance, which was already updated in place.
        allChildOfParent.put(parent, childList);
    }

    /**
     * Positions every list in the map against the root's visible rect. There is no minimize flag
     * or parent isShown test here; only a hidden or transparent root clears everything. Null keys,
     * null entries and null views are skipped.
     */
    public static void computeAllTargetsPosition(ViewGroup fitWindowsView, Map<View, List<TargetView>> allChildOfParent) {
        if (fitWindowsView == null || allChildOfParent == null || allChildOfParent.isEmpty()) {
            LogUtils.e("Illegal params, can't compute!");
            return;
        }

        if (fitWindowsView.getVisibility() != View.VISIBLE || fitWindowsView.getAlpha() == 0f) {

            for (Map.Entry<View, List<TargetView>> entry : allChildOfParent.entrySet()) {
                List<TargetView> list = entry.getValue();
                if (list == null || list.isEmpty()) {
                    LogUtils.i("The collection of " + entry.getKey() + " is empty!");
                    continue;
                }

                for (TargetView targetView : list) {
                    if (targetView == null) {
                        continue;
                    }

                    targetView.getHotSpot().setEmpty();
                    targetView.getOuterRect().setEmpty();
                    LogUtils.d(targetView.getTargetView() + " shouldn't show, reset position!");
                }
            }
            return;
        }

        Rect decorPosition = new Rect();
        fitWindowsView.getGlobalVisibleRect(decorPosition);

        for (Map.Entry<View, List<TargetView>> entry : allChildOfParent.entrySet()) {
            View key = entry.getKey();
            if (key == null) {
                continue;
            }

            // refresh targets of known title views
            if (ObjectUtils.isBbkTitleView(key)) {
                updateBbkTitleView(key, allChildOfParent);
            }
            if (ObjectUtils.isVivoTitleView(key)) {
                updateVivoTitleView(key, allChildOfParent);
            }
            if (ObjectUtils.isNavigationTitle(key)) {
                updateNavigationTitle(key, allChildOfParent);
            }

            // This is read after the refreshes, which clear and refill the same list object when
            // the key already maps to a non-null list.
            List<TargetView> list = entry.getValue();

            if (list == null || list.isEmpty()) {
                LogUtils.d("The collection of " + key + " is empty!");
                continue;
            }

            View target;
            int size = list.size();
            LogUtils.d("The collection of key is " + key);
            for (int i = 0; i < size; ++i) {
                TargetView targetView = list.get(i);
                if (targetView == null) {
                    continue;
                }

                // target view
                target = targetView.getTargetView();
                if (target == null) {
                    continue;
                }

                // target view not show or transparent view
                if (target.getVisibility() != View.VISIBLE || target.getAlpha() == 0f) {
                    list.get(i).getHotSpot().setEmpty();
                    list.get(i).getOuterRect().setEmpty();
                    LogUtils.d(target + " not show, reset position!");
                    continue;
                }

                // no need view
                if (ObjectUtils.isBbkTitleView(key) && target instanceof Button &&
                        !TextUtils.isEmpty(((Button) target).getText())) {
                    list.get(i).getHotSpot().setEmpty();
                    list.get(i).getOuterRect().setEmpty();
                    LogUtils.d(target + " is text button, reset position!");
                    continue;
                }
                // set target position
                setTargetPosition(target, list, i, decorPosition);
            }

            allChildOfParent.put(key, list);
        }
    }

    /**
     * Returns early unless keyView is matched by isBbkTitleView and is already a key. Targets come
     * from the children of the title's child views at indexes 1 and 2, with the left group first;
     * getChildAt returns null for an index out of range, so a missing group adds nothing. Each
     * target gets a 36 by 36 dp size, an 8 dp radius and the title view as its last argument.
     */
    public static void updateBbkTitleView(View keyView, Map<View, List<TargetView>> allChildOfParent) {
        if (!ObjectUtils.isBbkTitleView(keyView) || !allChildOfParent.containsKey(keyView)) {
            LogUtils.e("Illegal params, can't update BbkTitleView!");
            return;
        }

        // get child
        ViewGroup titleView = (ViewGroup) keyView;
        List<TargetView> list = allChildOfParent.get(keyView);
        if (list == null) {
            list = new ArrayList<>();
        }
        // Clearing first keeps repeated calls from appending duplicates.
        list.clear();

        ViewGroup leftFrameLayout = (ViewGroup) titleView.getChildAt(1);
        ViewGroup rightFrameLayout = (ViewGroup) titleView.getChildAt(2);

        // One SegmentScene instance is shared by every target built in this call.
        SegmentScene segmentScene = new SegmentScene();

        if (leftFrameLayout != null) {
            for (int i = 0; i < leftFrameLayout.getChildCount(); ++i) {
                View child = leftFrameLayout.getChildAt(i);

                int width = 36;
                int height = 36;
                int radius = 8;

                list.add(new TargetView(child, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
            }
        }

        if (rightFrameLayout != null) {
            for (int i = 0; i < rightFrameLayout.getChildCount(); ++i) {
                View child = rightFrameLayout.getChildAt(i);

                int width = 36;
                int height = 36;
                int radius = 8;

                list.add(new TargetView(child, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
            }
        }

        allChildOfParent.put(keyView, list);
        LogUtils.d("Update BbkTitleView = " + keyView + ", size is = " + list.size());
    }

    /**
     * Rebuilds the list from the direct children: one back button matched by
     * isAppCompatImageButton and one menu matched by isActionMenuInternal. The back target comes
     * first, then one target per menu child, each 36 by 36 dp with an 8 dp radius and a shared
     * SegmentScene.
     */
    public static void updateVivoTitleView(View keyView, Map<View, List<TargetView>> allChildOfParent) {
        if (!ObjectUtils.isVivoTitleView(keyView) || !allChildOfParent.containsKey(keyView)) {
            LogUtils.e("Illegal params, can't update VivoTitleView!");
            return;
        }

        // get child
        ViewGroup titleView = (ViewGroup) keyView;
        List<TargetView> list = allChildOfParent.get(keyView);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();

        View back = null;
        View menuView = null;

        for (int i = 0; i < titleView.getChildCount(); ++i) {
            View child = titleView.getChildAt(i);

            // There is no break, so when several children match, the last one wins.
            if (ObjectUtils.isAppCompatImageButton(child)) {
                back = child;
            }
            if (ObjectUtils.isActionMenuInternal(child)) {
                menuView = child;
            }
        }

        SegmentScene segmentScene = new SegmentScene();

        if (back != null) {
            int width = 36;
            int height = 36;
            int radius = 8;

            list.add(new TargetView(back, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
        }

        // The instanceof test also covers the case where no menu child was found.
        if (menuView instanceof ViewGroup) {
            ViewGroup menu = (ViewGroup) menuView;

            for (int i = 0; i < menu.getChildCount(); ++i) {
                View child = menu.getChildAt(i);

                int width = 36;
                int height = 36;
                int radius = 8;

                list.add(new TargetView(child, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
            }
        }

        allChildOfParent.put(keyView, list);
        LogUtils.d("Update VivoTitleView = " + keyView + ", size is " + list.size());
    }

    /**
     * Performs the same rebuild as updateVivoTitleView, but the key must match isVToolbar and the
     * menu must match isVActionMenuInternal.
     */
    public static void updateVToolbar(View keyView, Map<View, List<TargetView>> allChildOfParent) {
        if (!ObjectUtils.isVToolbar(keyView) || !allChildOfParent.containsKey(keyView)) {
            LogUtils.e("Illegal params, can't update VToolbar!");
            return;
        }

        // get child
        ViewGroup titleView = (ViewGroup) keyView;
        List<TargetView> list = allChildOfParent.get(keyView);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();

        View back = null;
        View menuView = null;

        for (int i = 0; i < titleView.getChildCount(); ++i) {
            View child = titleView.getChildAt(i);

            if (ObjectUtils.isAppCompatImageButton(child)) {
                back = child;
            }
            if (ObjectUtils.isVActionMenuInternal(child)) {
                menuView = child;
            }
        }

        SegmentScene segmentScene = new SegmentScene();

        if (back != null) {
            int width = 36;
            int height = 36;
            int radius = 8;

            list.add(new TargetView(back, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
        }

        if (menuView instanceof ViewGroup) {
            ViewGroup menu = (ViewGroup) menuView;

            for (int i = 0; i < menu.getChildCount(); ++i) {
                View child = menu.getChildAt(i);

                int width = 36;
                int height = 36;
                int radius = 8;

                list.add(new TargetView(child, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
            }
        }
        allChildOfParent.put(keyView, list);
        LogUtils.d("Update VToolbar = " + keyView + ", size is " + list.size());
    }

    /**
     * Performs the same rebuild as updateVivoTitleView for keys matched by isNavigationTitle, with
     * the menu found through isNavigationMenu.
     */
    public static void updateNavigationTitle(View keyView, Map<View, List<TargetView>> allChildOfParent) {
        if (!ObjectUtils.isNavigationTitle(keyView) || !allChildOfParent.containsKey(keyView)) {
            LogUtils.e("Illegal params, can't update Navigation title!");
            return;
        }

        ViewGroup titleView = (ViewGroup) keyView;

        List<TargetView> list = allChildOfParent.get(keyView);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.clear();

        View back = null;
        View menuView = null;

        for (int i = 0; i < titleView.getChildCount(); ++i) {
            View child = titleView.getChildAt(i);

            if (ObjectUtils.isAppCompatImageButton(child)) {
                back = child;
            }
            if (ObjectUtils.isNavigationMenu(child)) {
                menuView = child;
            }
        }

        SegmentScene segmentScene = new SegmentScene();

        if (back != null) {
            int width = 36;
            int height = 36;
            int radius = 8;

            list.add(new TargetView(back, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
        }

        if (menuView != null) {
            // This cast holds because isNavigationMenu returns true only for a ViewGroup.
            ViewGroup menu = (ViewGroup) menuView;

            for (int i = 0; i < menu.getChildCount(); ++i) {
                View child = menu.getChildAt(i);

                int width = 36;
                int height = 36;
                int radius = 8;

                list.add(new TargetView(child, dpToPx(width), dpToPx(height), dpToPx(radius), 1f, segmentScene, titleView));
            }
        }

        allChildOfParent.put(keyView, list);
        LogUtils.d("Update NavigationTitle = " + keyView + ",  size is " + list.size());
    }

    /**
     * Uses the system display density and rounds to the nearest pixel. Example: a density of 2.75
     * turns 36 dp into 99 px and 8 dp into 22 px.
     */
    private static int dpToPx(int dp) {
        return Math.round(Resources.getSystem().getDisplayMetrics().density * dp);
    }

    /**
     * Sets the target at position from its on-screen visible rect, made relative to decorPosition,
     * and clamps every edge to at least 0. The visible rect covers only the clipped part of the
     * view, so the measured-size rectangle is centered on the visible part, not on the full view.
     */
    private static void setTargetPosition(View target, List<TargetView> childList, int position, Rect decorPosition) {
        Rect out = new Rect();
        target.getGlobalVisibleRect(out);
        Rect oldOut = new Rect(out);

        // Example: a view measured 80x40 and clipped to the visible rect (0,300,50,340) centers at
        // (25,320), giving (-15,300,65,340). With decorPosition at (0,100), the hot spot is
        // (-15,200,65,240) before clamping and (0,200,65,240) after.
        int left = out.centerX() - target.getMeasuredWidth() / 2;
        int top = out.centerY() - target.getMeasuredHeight() / 2;
        int right = out.centerX() + target.getMeasuredWidth() / 2;
        int bottom = out.centerY() + target.getMeasuredHeight() / 2;
        out.set(left, top, right, bottom);

        int viewLeft;
        int viewTop;
        int viewRight;
        int viewBottom;

        viewLeft = out.left - decorPosition.left;
        viewTop = out.top - decorPosition.top;
        // Right and bottom add the full measured size to left and top, so an odd width is kept
        // here, unlike the halves used above.
        viewRight = viewLeft + target.getMeasuredWidth();
        viewBottom = viewTop + target.getMeasuredHeight();
        childList.get(position).setHotSpot(Math.max(0, viewLeft), Math.max(0, viewTop),
                Math.max(0, viewRight), Math.max(0, viewBottom));

        // expand target view
        int originWidth = childList.get(position).getWidth();
        int originHeight = childList.get(position).getHeight();

        if (originWidth != 0) {
            int centerX = viewLeft + (viewRight - viewLeft) / 2;
            viewLeft = centerX - originWidth / 2;
            viewRight = centerX + originWidth / 2;
        }
        if (originHeight != 0) {
            int centerY = viewTop + (viewBottom - viewTop) / 2;
            viewTop = centerY - originHeight / 2;
            viewBottom = centerY + originHeight / 2;
        }

        childList.get(position).setOuterRect(Math.max(0, viewLeft), Math.max(0, viewTop),
                Math.max(0, viewRight), Math.max(0, viewBottom));

        // The long message is built only when debug logging is on.
        if (LogUtils.debugable()) {
            LogUtils.d("index " + position + ", " + target + ", hotSpot = " + childList.get(position).getHotSpot()
                    + ", outer = " + childList.get(position).getOuterRect() + ", out = " + out
                    + ", decorPosition = " + decorPosition + ", oldOut = " + oldOut);
        }
    }

    /**
     * Returns true when the view is not fully visible on screen, or an ancestor is not VISIBLE. It
     * also returns true when a visible sibling after the view or after one of its ancestors
     * overlaps at least 30 percent of it and is clickable, long-clickable or focusable. Finally,
     * it returns true when the view is disabled; otherwise it returns false.
     */
    public static boolean isViewCovered(View view) {
        Rect currentViewRect = new Rect();
        boolean partVisible = view.getGlobalVisibleRect(currentViewRect);
        // A visible rect shorter or narrower than the measured size counts as covered. Example: a
        // measured height of 100 with only 80 rows on screen returns true.
        boolean totalHeightVisible = (currentViewRect.bottom - currentViewRect.top) >= view.getMeasuredHeight();
        boolean totalWidthVisible = (currentViewRect.right - currentViewRect.left) >= view.getMeasuredWidth();
        boolean totalViewVisible = partVisible && totalHeightVisible && totalWidthVisible;
        if (!totalViewVisible) {
            if (LogUtils.debugable()) {
                LogUtils.d("totalViewVisible false, target = " + view + ", partVisible : " + partVisible
                        + ", totalHeightVisible : " + totalHeightVisible + ", totalWidthVisible : " + totalWidthVisible
                        + ", currentViewRect : " + currentViewRect + ", view.getMeasuredHeight() : " + view.getMeasuredHeight()
                        + ", view.getMeasuredWidth() : " + view.getMeasuredWidth() + ", view.getTranslationX() : " + view.getTranslationX()
                        + ", view.getTranslationY() : " + view.getTranslationY());
            }
            return true;
        }

        Rect viewRect = new Rect();
        view.getGlobalVisibleRect(viewRect);
        View child = view;
        // walk up the hierarchy, checking later siblings at each level
        while (child.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) child.getParent();

            if (!(parent.getVisibility() == View.VISIBLE)) {
                if (LogUtils.debugable()) {
                    LogUtils.d("parent not visible, target = " + view + ", parent = " + parent);
                }
                return true;
            }

            // Only children after the current one in child order are checked; siblings before it
            // never count.
            for (int i = parent.indexOfChild(child) + 1; i < parent.getChildCount(); i++) {
                View brother = parent.getChildAt(i);
                if (brother != null && brother.getVisibility() == View.VISIBLE) {
                    Rect otherViewRect = new Rect();
                    brother.getGlobalVisibleRect(otherViewRect);
                    boolean hasIntersect = CoordinateUtils.intersectRect(viewRect, otherViewRect);
                    if (hasIntersect && (brother.isClickable() || brother.isLongClickable() || brother.isFocusable())) {
                        if (LogUtils.debugable()) {
                            LogUtils.d("intersect, target = " + view + ", brother = " + brother + ", viewRect:" + viewRect +
                                    ", otherViewRect:" + otherViewRect);
                        }
                        return true;
                    }
                }
            }
            child = parent;
        }
        // This is checked last, so a disabled view counts as covered even when nothing overlaps
        // it.
        if (!view.isEnabled()) {
            if (LogUtils.debugable()) {
                LogUtils.d("isViewCovered, isEnabled false : " + view);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns true when the overlap is at least 30 percent of the first rect's area, so the result
     * depends on argument order. Example: a 100x100 view overlapped by a 50x60 region gives 3000
     * against 3000, which returns true.
     */
    public static boolean intersectRect(Rect viewRect, Rect otherViewRect) {
        if (!Rect.intersects(viewRect, otherViewRect)) {
            return false;
        }
        Rect intersectRect = new Rect(Math.max(viewRect.left, otherViewRect.left), Math.max(viewRect.top, otherViewRect.top),
                Math.min(viewRect.right, otherViewRect.right), Math.min(viewRect.bottom, otherViewRect.bottom));
        return (viewRect.width() * viewRect.height() * 0.3) <= (intersectRect.width() * intersectRect.height());
    }
}
