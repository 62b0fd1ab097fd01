/*
 * Provides the back button image, and sets its accessibility description from a string resource
 * when it is built.
 */
package androidx.appcompat.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.torviria.core.utils.VResUtils;
import com.torviria.widget.toolbar.R;

/**
 * vMerge框架公共Toolbar内的导航返回按钮
 */
public class VToolbarNavigationBackView extends ImageButton {

    public VToolbarNavigationBackView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setContentDescription(VResUtils.getString(mContext, R.string.torviria_vtoolbar_accessibility_back_rom14_0));
    }

}
