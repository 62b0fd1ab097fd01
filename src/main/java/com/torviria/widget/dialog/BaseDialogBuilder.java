package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * Base of the dialog builders. It records which parts the dialog was given as feature bits, keeps
 * the custom view for later styling and restyles the dialog once it shows.
 */
public abstract class BaseDialogBuilder {
    static final int FEATURE_TITLE = 0x1;
    static final int FEATURE_LIST = 0x40000;
    static final int FEATURE_POSITIVE_BUTTON = 0x100000;
    static final int FEATURE_NEGATIVE_BUTTON = 0x200000;

    protected final Context mContext;
    protected int mThemeId;
    protected int mBuilderType;
    protected int mDialogFeature;
    protected View vigourView;
    protected final DialogInterface.OnShowListener baseListener = new DialogInterface.OnShowListener() {
        @Override
        public void onShow(DialogInterface dialog) {
            if (dialog instanceof Dialog) {
                updateCustomStyleAfterShow((Dialog) dialog);
            }
        }
    };

    public BaseDialogBuilder(Context context, int themeResId) {
        mContext = context;
        mThemeId = themeResId;
    }

    /**
     * The dialog theme for a theme id of 0 or below.
     */
    protected int getVigourThemeId(int themeResId) {
        return themeResId > 0 ? themeResId : R.style.Theme_Vigour_VDialog_Alert;
    }

    /**
     * The default style for extra attribute lookups, the same one the controller uses.
     */
    protected int getDefaultThemeId(Context context) {
        if (VDialogUtils.isDomestic()) {
            return VDialogUtils.isUpperOriginOs7(context) ? R.style.Vigour_VDialog_Alert_OS7 : R.style.Vigour_VDialog_Alert;
        }
        if (VDialogUtils.isUpperVos8(context)) {
            return R.style.Vigour_VDialog_Vos_Alert_Vos8;
        } else if (VDialogUtils.isUpperVos7(context)) {
            return R.style.Vigour_VDialog_Vos_Alert;
        } else if (VDialogUtils.isVos6(context)) {
            return R.style.Vigour_VDialog_Fos_Alert_Fos15;
        }
        return R.style.Vigour_VDialog_Fos_Alert;
    }

    public boolean isDialogHasTitle() {
        return (mDialogFeature & FEATURE_TITLE) != 0;
    }

    public boolean isDialogHasButton() {
        return (mDialogFeature & (FEATURE_POSITIVE_BUTTON | FEATURE_NEGATIVE_BUTTON)) != 0;
    }

    public boolean isDialogHasListView() {
        return (mDialogFeature & FEATURE_LIST) != 0;
    }

    public void updateCustomStyle(Dialog dialog) {
    }

    public void updateCustomStyleAfterShow(Dialog dialog) {
    }
}
