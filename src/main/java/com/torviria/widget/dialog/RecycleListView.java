package com.torviria.widget.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The dialog's list. Next to a title or buttons it keeps its own top or bottom padding; at an
 * open edge of the dialog the padding is dropped.
 */
public class RecycleListView extends ListView {
    public RecycleListView(Context context) {
        this(context, null);
    }

    public RecycleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Inside the dialog's scroll area the list gets no height limit; it then measures all its rows,
     * so every item shows and scrolls with the content.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setHasDecor(boolean hasTitle, boolean hasButtons) {
        setPadding(getPaddingLeft(), hasTitle ? getPaddingTop() : 0, getPaddingRight(), hasButtons ? getPaddingBottom() : 0);
    }
}
