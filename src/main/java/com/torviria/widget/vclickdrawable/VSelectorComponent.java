/*
 * Base class for one drawn layer of a VListItemSelectorDrawable: it keeps the owner, leaves
 * painting to subclass draw methods, and asks the owner to redraw through invalidateSelf(false).
 * Both setup and onBoundsChange route to onTargetSelectorChanged, so a subclass reacts to either
 * in one place.
 */
package com.torviria.widget.vclickdrawable;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class VSelectorComponent {
    /**
     * Set by subclasses once an exit animation has ended, and read through hasFinishedExit.
     */
    protected boolean mHasFinishedExit;
    protected VListItemSelectorDrawable mOwner;
    /**
     * Animation-clock time in milliseconds of the last enter; stays zero until an enter happens.
     */
    protected long mEnterStartedAtMillis = 0;

    public VSelectorComponent(VListItemSelectorDrawable vListItemSelectorDrawable) {
        this.mOwner = vListItemSelectorDrawable;
    }

    public abstract void draw(Canvas canvas, Paint paint);

    public abstract void drawRoundRect(Canvas canvas, Paint paint, int radius, boolean topLeft, boolean topRight, boolean bottomLeft, boolean bottomRight);

    public abstract void end();

    public void onBoundsChange() {
        onTargetSelectorChanged();
    }

    protected abstract void onTargetSelectorChanged();

    public final void setup() {
        onTargetSelectorChanged();
    }

    protected final void invalidateSelf() {
        this.mOwner.invalidateSelf(false);
    }

    public boolean hasFinishedExit() {
        return this.mHasFinishedExit;
    }
}
