/*
 * Builds VDialog instances by forwarding each setter to a wrapped VDialog.Builder, while recording
 * which parts were set as bits in the inherited mDialogFeature mask. create() builds the dialog
 * and then applies style adjustments that read that mask and the stored custom view, so every
 * setter must be called before create(). The created dialog also gets the inherited show listener
 * and is reported to ConfigMonitor.
 */
package com.torviria.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.view.View;
import android.view.WindowManager;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;

import java.lang.reflect.Field;

public class VDialogBuilder extends BaseDialogBuilder {
    /**
     * The wrapped builder; each setter replaces it with whatever the delegate call returns.
     */
    private VDialog.Builder vBuilder = null;

    public VDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        mBuilderType = 1;

        // A theme id of zero or below is replaced by the result of getVigourThemeId before the
        // delegate builder is created, so the delegate only ever receives the resolved id.
        if (themeResId <= 0) {
            themeResId = getVigourThemeId(themeResId);
        }
        mThemeId = themeResId;
        vBuilder = createBuilder(mContext, mThemeId);
    }

    /**
     * Runs inside the constructor after mThemeId is set; a subclass can override it to supply a
     * different delegate.
     */
    protected VDialog.Builder createBuilder(Context context, int themeResId) {
        return new VDialog.Builder(context, themeResId);
    }

    public VDialogBuilder setTitle(int titleId) {
        // Bit 0x1 records that a title was set.
        mDialogFeature |= 0x1;
        vBuilder = vBuilder.setTitle(titleId);
        return this;
    }

    public VDialogBuilder setTitle(CharSequence title) {
        mDialogFeature |= 0x1;
        vBuilder = vBuilder.setTitle(title);
        return this;
    }

    public VDialogBuilder setMessage(CharSequence message) {
        vBuilder = vBuilder.setMessage(message);
        return this;
    }

    public VDialogBuilder setItems(CharSequence[] items, final DialogInterface.OnClickListener listener) {
        mDialogFeature |= FEATURE_LIST;
        vBuilder = vBuilder.setItems(items, listener);
        return this;
    }

    public VDialogBuilder setPositiveButton(int textId, final DialogInterface.OnClickListener listener) {
        // Bit 0x100000 records a positive button and 0x200000 a negative one.
        mDialogFeature |= 0x100000;
        vBuilder = vBuilder.setPositiveButton(textId, listener);
        return this;
    }

    public VDialogBuilder setNegativeButton(int textId, final DialogInterface.OnClickListener listener) {
        mDialogFeature |= 0x200000;
        vBuilder = vBuilder.setNegativeButton(textId, listener);
        return this;
    }

    public VDialogBuilder setView(int layoutResId) {
        mDialogFeature |= 0x80000;
        vBuilder = vBuilder.setView(layoutResId);
        return this;
    }

    /**
     * Only this overload stores the view in vigourView. The padding step in updateCustomStyle
     * therefore affects views passed here, but not layouts set by resource id.
     */
    public VDialogBuilder setView(View view) {
        mDialogFeature |= 0x80000;
        vigourView = view;
        vBuilder = vBuilder.setView(view);
        return this;
    }

    public VDialog create() {
        // Styling runs before the show listener is attached, and ConfigMonitor is notified last,
        // when the dialog is already fully configured.
        VDialog dialog = vBuilder.create();
        updateCustomStyle(dialog);
        fixImeAnimForPad(dialog);
        dialog.setOnShowListener(baseListener);
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

    public void fixImeAnimForPad(Dialog dialog) {
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sets the hidden "fixImeAnimForPad" flag on the window params via reflection, when the platform has it
        try {
            Field field = params.getClass().getDeclaredField("fixImeAnimForPad");
            field.setAccessible(true);
            field.set(params, true);
        } catch (Exception e) {
            // If the platform lacks the field, getDeclaredField throws and only an error is
            // logged; the dialog still works.
            VLogUtils.e("Exception in fixImeAnimForPad");
        }
    }

    @Override
    public void updateCustomStyle(Dialog dialog) {
        super.updateCustomStyle(dialog);

        // Padding is changed only for a stored custom view, in domestic style, when the dialog has
        // no list.
        if (vigourView != null && VDialogUtils.isDomesticStyle(mContext) && !isDialogHasListView()) {
            int defStyleRes = getDefaultThemeId(mContext);
            TypedArray a = mContext.obtainStyledAttributes(null, R.styleable.VDialog, 0, defStyleRes);
            int topPadding;
            int bottomPadding;
            // Bit 0x2000 selects the loading paddings; any other dialog uses the content paddings.
            // Each value is a resource id, with an R.dimen fallback.
            if ((mDialogFeature & 0x2000) == 0x2000) {
                // 加载Loading样式
                topPadding = a.getResourceId(R.styleable.VDialog_dialogLoadingTopPaddingNoTitle, R.dimen.torviria_dialog_loading_padding_top_no_title);
                bottomPadding = a.getResourceId(R.styleable.VDialog_dialogLoadingBottomPaddingNoButton, R.dimen.torviria_dialog_loading_content_padding_bottom_no_button);
            } else {
                // 其他样式
                topPadding = a.getResourceId(R.styleable.VDialog_dialogContentTopPaddingNoTitle, R.dimen.torviria_dialog_center_content_padding_top_no_title);
                bottomPadding = a.getResourceId(R.styleable.VDialog_dialogContentBottomPaddingNoButton, R.dimen.torviria_dialog_center_content_padding_bottom_no_button);
            }
            a.recycle();

            // Padding is added only on a side with no title or buttons; horizontal padding always
            // uses torviria_dialog_no_dp.
            int top = isDialogHasTitle() ? R.dimen.torviria_dialog_no_dp : topPadding;
            int bottom = isDialogHasButton() ? R.dimen.torviria_dialog_no_dp : bottomPadding;
            // Example: a dialog with a title but no buttons gets top = torviria_dialog_no_dp and
            // bottom = bottomPadding.
            ParserUtil.setViewPadding(vigourView, R.dimen.torviria_dialog_no_dp, top, R.dimen.torviria_dialog_no_dp, bottom);
        }
    }

    @Override
    public void updateCustomStyleAfterShow(Dialog dialog) {
        super.updateCustomStyleAfterShow(dialog);
    }
}
