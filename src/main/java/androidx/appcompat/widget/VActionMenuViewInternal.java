package androidx.appcompat.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * The toolbar's menu row: one view per visible menu item, laid out from start to end.
 */
public class VActionMenuViewInternal extends LinearLayout {

    public VActionMenuViewInternal(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }
}
