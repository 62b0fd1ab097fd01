/*
 * Every draw overload goes through applyCollapse, which saves the canvas and applies the item's
 * offset and scale. The wrapped layout then draws, and the canvas is restored to the saved count.
 * The constructor gives the Layout base class the wrapped layout's text, paint, width, alignment
 * and spacing. All line and size queries are forwarded, so only the drawn pixels change size.
 */
package com.torviria.widget.vcoordinatorbase.collapsing;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.widget.TextView;

import java.util.List;

/**
 * Wraps the layout a TextView built and draws it scaled and moved by its VCollapseItem, so the
 * title shrinks from its expanded size toward its collapsed size as the collapse percent goes
 * from 0 to -1. Line metrics come from the wrapped layout unchanged.
 */
public class VCollapseTextViewLayout extends Layout {

    /**
     * Does all the real line breaking and measuring; this class only changes the transform its
     * drawing runs under.
     */
    private final Layout mLayout;
    /**
     * May be null, in which case drawing is left untransformed.
     */
    private final VCollapseItem mCollapseItem;

    public VCollapseTextViewLayout(Layout layout, TextView textView, VCollapseItem collapseItem) {
        super(layout.getText(), layout.getPaint(), layout.getWidth(), layout.getAlignment(),
                layout.getSpacingMultiplier(), layout.getSpacingAdd());
        mLayout = layout;
        mCollapseItem = collapseItem;
    }

    public Layout getWrappedLayout() {
        return mLayout;
    }

    /**
     * Scales around the item's pivot and moves by its text offset; returns the save count to
     * restore.
     */
    private int applyCollapse(Canvas canvas) {
        // Saved before any transform so one restoreToCount undoes both the translate and the
        // scale.
        int saveCount = canvas.save();
        // With no item, or text-size collapsing off, the canvas is saved but left as it is.
        if (mCollapseItem != null && mCollapseItem.isCollapseTextSizeEnable()) {
            float scale = mCollapseItem.getLerpTextSizeScaleRadio();
            float[] pivot = mCollapseItem.getPivotXY();
            // Translating before scaling applies the offset in unscaled pixels. With scale 0.8,
            // pivot (0, 0) and offset 10, a glyph point at (100, 20) lands at (80, 26).
            canvas.translate(0, mCollapseItem.getCollapseTextOffsetY());
            // A scale of exactly 1 would leave the drawing unchanged, so it is skipped.
            if (scale != 1f) {
                canvas.scale(scale, scale, pivot[0], pivot[1]);
            }
        }
        return saveCount;
    }

    @Override
    public void draw(Canvas canvas) {
        // No highlight and no cursor offset, through the same collapse path as the fuller
        // overloads.
        draw(canvas, null, null, 0);
    }

    @Override
    public void draw(Canvas canvas, Path highlight, Paint highlightPaint, int cursorOffsetVertical) {
        int saveCount = applyCollapse(canvas);
        mLayout.draw(canvas, highlight, highlightPaint, cursorOffsetVertical);
        // Without this restore the collapse transform would stay on the canvas for whatever the
        // TextView draws next.
        canvas.restoreToCount(saveCount);
    }

    @Override
    public void draw(Canvas canvas, List<Path> highlightPaths, List<Paint> highlightPaints,
                     Path selectionPath, Paint selectionPaint, int cursorOffsetVertical) {
        int saveCount = applyCollapse(canvas);
        mLayout.draw(canvas, highlightPaths, highlightPaints, selectionPath, selectionPaint, cursorOffsetVertical);
        canvas.restoreToCount(saveCount);
    }

    @Override
    public int getLineCount() {
        // Line metrics are forwarded unscaled, so offset lookups and measurement see the expanded
        // text even while it is drawn smaller.
        return mLayout.getLineCount();
    }

    @Override
    public int getLineTop(int line) {
        return mLayout.getLineTop(line);
    }

    @Override
    public int getLineDescent(int line) {
        return mLayout.getLineDescent(line);
    }

    @Override
    public int getLineStart(int line) {
        return mLayout.getLineStart(line);
    }

    @Override
    public int getParagraphDirection(int line) {
        return mLayout.getParagraphDirection(line);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return mLayout.getLineContainsTab(line);
    }

    @Override
    public Directions getLineDirections(int line) {
        return mLayout.getLineDirections(line);
    }

    @Override
    public int getTopPadding() {
        return mLayout.getTopPadding();
    }

    @Override
    public int getBottomPadding() {
        return mLayout.getBottomPadding();
    }

    @Override
    public int getEllipsisStart(int line) {
        return mLayout.getEllipsisStart(line);
    }

    @Override
    public int getEllipsisCount(int line) {
        return mLayout.getEllipsisCount(line);
    }

    @Override
    public int getEllipsizedWidth() {
        return mLayout.getEllipsizedWidth();
    }

    @Override
    public int getHeight() {
        return mLayout.getHeight();
    }

    @Override
    public float getLineMax(int line) {
        return mLayout.getLineMax(line);
    }

    @Override
    public float getLineWidth(int line) {
        return mLayout.getLineWidth(line);
    }

    @Override
    public float getLineLeft(int line) {
        return mLayout.getLineLeft(line);
    }

    @Override
    public float getLineRight(int line) {
        return mLayout.getLineRight(line);
    }
}
