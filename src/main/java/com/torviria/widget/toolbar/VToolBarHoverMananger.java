/*
 * Registers the toolbar's tappable views with a hover-effect object that the activity keeps as a
 * tag on its decor view, calling it only through reflection. setHoverViewGroup has to run first,
 * because checkHoverAvaliable reads the internal toolbar it stores. updateHoverTargets finds the
 * effect and posts a debounced main-thread message. The handler scans the views with their sizes
 * in dp and re-registers them only when the scan differs from the lists kept from the last
 * registration.
 */
package com.torviria.widget.toolbar;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.PointerIcon;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.widget.VToolbarInternal;

import com.torviria.core.utils.VCollectionUtils;
import com.torviria.core.utils.VReflectionUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.widget.responsive.ResponsiveState;

import java.util.ArrayList;
import java.util.List;

public class VToolBarHoverMananger {

    /**
     * Found through the decor view tag and used only by reflection; while it is null the handler
     * does nothing.
     */
    Object mHoverEffect;

    private VToolbar mToolbar;
    private ViewGroup mHoverEffectRootView;
    ViewGroup mTrargetGroupView;
    /**
     * Tag key resource id, shared by all instances and looked up only while it is still 0.
     */
    private static int sVigourShadowLightBackground;
    /**
     * Last registered targets with their dp widths and heights; the three lists stay
     * index-aligned.
     */
    List mCurTargets = new ArrayList();
    List mCurWidths = new ArrayList();
    List mCurHeights = new ArrayList();
    private boolean hoverEffectEnable = true;
    private VToolbarInternal mVToolbarInternal;
    private VEditLayout mVEditLayout;

    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 255:
                    if (mHoverEffect != null) {
                        // Re-checked at delivery because the toolbar may have detached during the
                        // delay.
                        if (checkHoverAvaliable() == false) {
                            return;
                        }
                        List hoverTargets = new ArrayList();
                        List hoverWs = new ArrayList();
                        List hoverHs = new ArrayList();
                        Object scene = getHoverParams_sence(hoverTargets, hoverWs, hoverHs);
                        // Re-registers only on change; a menu item added, or a button remeasured
                        // from 48 to 56 dp, makes the lists differ.
                        if (!(mCurTargets.equals(hoverTargets) && mCurWidths.equals(hoverWs) && mCurHeights.equals(hoverHs))) {
                            Class sceneCls = forNameClass("com.vivo.widget.hover.base.Scene");
                            // Without the scene class the reflective signature cannot be built, so
                            // the pass stops before clearing anything.
                            if (sceneCls == null) {
                                return;
                            }
                            // Clears the targets under mTrargetGroupView and empties the caches,
                            // which are refilled just below.
                            removeHoverTargets();

                            VCollectionUtils.clearAndAddAll(mCurTargets, hoverTargets);
                            VCollectionUtils.clearAndAddAll(mCurWidths, hoverWs);
                            VCollectionUtils.clearAndAddAll(mCurHeights, hoverHs);

                            final Class[] PARAMETER_TYPES = new Class[]{List.class, View.class, sceneCls, List.class, List.class, int.class};
                            Object[] paramValues = new Object[]{hoverTargets, mTrargetGroupView, scene, hoverWs, hoverHs, 0b1000};
                            VReflectionUtils.invokeMethod(mHoverEffect, "addHoverTargets", PARAMETER_TYPES, paramValues);
                            VReflectionUtils.invokeMethod(mHoverEffect, "updateAllTargetsPosition", new Class[]{}, new Object[]{});
                            VReflectionUtils.invokeMethod(mHoverEffect, "resetPointer", new Class[]{boolean.class}, new Object[]{false});
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    };

    public VToolBarHoverMananger(VToolbar toolbar) {
        mToolbar = toolbar;
    }

    public void setHoverViewGroup(VToolbarInternal vToolbarInternal, VEditLayout vEditLayout) {
        mVToolbarInternal = vToolbarInternal;
        mVEditLayout = vEditLayout;
        mHoverEffectRootView = (ViewGroup) mToolbar.getRootView();
        mTrargetGroupView = mToolbar;
    }

    /**
     * Returns at once if the effect is already found or hover is unavailable; if the activity,
     * window or tag is missing, mHoverEffect stays null and a later call tries again.
     */
    public void findHoverEffectfromDecorView() {
        if (mHoverEffect != null) {
            return;
        }
        if (checkHoverAvaliable() == false) {
            return;
        }
        Context context = mToolbar.getContext();
        Activity activity = VViewUtils.getActivityFromContext(context);
        if (activity != null) {
            Window window = activity.getWindow();
            if (window != null) {
                View decorView = window.getDecorView();
                if (sVigourShadowLightBackground == 0) {
                    sVigourShadowLightBackground = VResUtils.getIdentifier(context, "vigour_shadow_light_background", "color", context.getPackageName());
                }
                mHoverEffect = VViewUtils.getTag(decorView, sVigourShadowLightBackground);
            }
        }
    }

    /**
     * Posting defers the scan, and removeOld true debounces it: calls whose posts run at 0 ms and
     * 60 ms leave only the second message, handled at about 160 ms.
     */
    public void updateHoverTargets() {
        findHoverEffectfromDecorView();
        mToolbar.post(new Runnable() {
            @Override
            public void run() {
                sendMsgDelay(mHandler.obtainMessage(0xff), true, 100);
            }
        });
    }

    /**
     * Emptying the caches makes any later non-empty scan count as changed.
     */
    public void removeHoverTargets() {
        if (mHoverEffect != null) {
            mCurTargets.clear();
            mCurHeights.clear();
            mCurWidths.clear();
            final Class[] PARAMETER_TYPES = new Class[]{View.class};
            Object[] paramValues = new Object[]{mTrargetGroupView};
            VReflectionUtils.invokeMethod(mHoverEffect, "clearTargetsByParent", PARAMETER_TYPES, paramValues);
        }
    }

    /**
     * Scan order is the navigation button, the logo, each menu child, then the edit layout's left
     * and right buttons; the scene object is created by class name.
     */
    final Object getHoverParams_sence(List hoverTargets, List hoverWs, List hoverHs) {
        if (mVToolbarInternal != null) {
            // 添加返回
            addView2Targets(hoverTargets, hoverWs, hoverHs, mVToolbarInternal.getNavButtonView());
            // 添加logo
            addView2Targets(hoverTargets, hoverWs, hoverHs, mVToolbarInternal.getLogoView());
            // 添加菜单
            LinearLayout menuContainer = mVToolbarInternal.getMenuLayout();
            int menuChildCount = menuContainer.getChildCount();
            for (int i = 0; i < menuChildCount; i++) {
                addView2Targets(hoverTargets, hoverWs, hoverHs, menuContainer.getChildAt(i));
            }
        }

        // 添加编辑模式的左右按钮
        if (mVEditLayout != null) {
            addView2Targets(hoverTargets, hoverWs, hoverHs, mVEditLayout.getLeftButton());
            addView2Targets(hoverTargets, hoverWs, hoverHs, mVEditLayout.getRightButton());
        }
        return VReflectionUtils.newInstance("com.vivo.widget.hover.scene.SegmentScene", new Class[]{}, new Object[]{});
    }

    /**
     * Null views are skipped, so the three lists grow together. Sizes are measured sizes in dp, so
     * a view not yet measured gives 0.
     */
    private static void addView2Targets(List target, List w, List h, View targetView) {
        if (targetView == null) {
            return;
        }
        // 设置单个控件的鼠标样式
        targetView.setPointerIcon(PointerIcon.getSystemIcon(targetView.getContext(), PointerIcon.TYPE_ARROW));
        target.add(targetView);
        w.add(VResUtils.px2Dp(targetView.getMeasuredWidth()));
        h.add(VResUtils.px2Dp(targetView.getMeasuredHeight()));
    }

    final void sendMsgDelay(Message msg, boolean removeOld, long delayMs) {
        if (msg == null) {
            return;
        }
        if (removeOld) {
            mHandler.removeMessages(msg.what);
        }
        mHandler.sendMessageDelayed(msg, delayMs);
    }

    /**
     * Requires responsive state with mDeviceType 2, the enable flag and attachment to a window.
     */
    final boolean checkHoverAvaliable() {
        ResponsiveState responsiveState = mVToolbarInternal.mResponsiveState;
        boolean avaliable = (responsiveState != null && responsiveState.mDeviceType == 2 && hoverEffectEnable && mToolbar.isAttachedToWindow());
        return avaliable;
    }

    /**
     * Swallows the load failure and returns null, which callers treat as unsupported.
     */
    final Class forNameClass(String className) {
        Class cls = null;
        try {
            cls = Class.forName(className);
        } catch (Exception e) {

        }
        return cls;
    }
}
