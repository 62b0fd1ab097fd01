package com.torviria.widget.selection;

/**
 * One set of selection drawables: per type row, the resource ids (on, off, on animation, off
 * animation) and the tables saying which named paths or animation targets take the custom colours.
 */
public interface DrawableRes {

    int[][] getDrawableResArray();

    boolean[][] getOnColorArray();

    boolean[][] getOffColorArray();

    boolean[][] getAnimOnPathColorArray();

    boolean[][] getAnimOffPathColorArray();

    boolean[][] getAnimOnTargetColorArray();

    boolean[][] getAnimOffTargetColorArray();
}
