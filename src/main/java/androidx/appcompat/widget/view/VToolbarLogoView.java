/*
 * Provides the toolbar logo image. At construction it registers itself with a collapse item, whose
 * icon size and width and height come from toolbar helpers. Collapsing is switched by
 * isLogoCollapsingScaleEnable, and the collapse direction is 0.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.graphics.Matrix;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torviria.widget.toolbar.VToolbar;
import com.torviria.widget.toolbar.VToolbarUtils;
import com.torviria.widget.vcoordinatorbase.collapsing.VCollapseItem;

/**
 * vMerge框架Activity内，VToolbar的Logo位置View。
 */
public class VToolbarLogoView extends ImageView {

    private VToolbar mVToolbar;
    
    private VCollapseItem mCollapsingItem = new VCollapseItem();

    public VToolbarLogoView(@NonNull Context context, VToolbar vToolbar) {
        super(context);
        mVToolbar = vToolbar;
        initCollapsedItem();
    }

    private Matrix mDrawMatrix = null;

    private void initCollapsedItem() {
        mCollapsingItem.setView(this);
        VToolbarUtils.romMergeExpandedCollapsed_logoview_iconSize(mVToolbar, mCollapsingItem);
        VToolbarUtils.romMergeExpandedCollapsed_logoview_widthHeight(mVToolbar, mCollapsingItem);
        // The flag is declared below but has an initializer, so it is already true when the
        // constructor body calls this.
        mCollapsingItem.setCollapsingEnable(isLogoCollapsingScaleEnable);
        mCollapsingItem.setCollapseDirection(0);
    }

    private boolean isLogoCollapsingScaleEnable = true;

}
