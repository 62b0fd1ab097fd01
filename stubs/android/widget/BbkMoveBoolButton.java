// Stand-in for the maker's ROM switch android.widget.BbkMoveBoolButton, which is not part of
// stock Android. Only the members FuntouchMoveBoolButtonHelper calls; that helper is chosen only on
// the maker's phones, so this class is never created on a stock device or under Robolectric.
package android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BbkMoveBoolButton extends View {

    public BbkMoveBoolButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public boolean isChecked() {
        return false;
    }
}
