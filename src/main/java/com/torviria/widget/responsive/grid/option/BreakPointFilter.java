/*
 * Fills a breakpoint's width threshold, column count, card margin, margin and gutter according to
 * its level.
 */
package com.torviria.widget.responsive.grid.option;

import com.torviria.widget.responsive.GridSystem;

public abstract class BreakPointFilter {

    /**
     * Handles only levels 1, 2, 4, 8 and 16; any other level matches no case and leaves those
     * fields at zero. Gutter is 8 in every case. Level 16 gets exactly the same values as level 8:
     * width 2400 and 12 columns.
     */
    public static void filter(BreakPoint breakPoint) {
        switch (breakPoint.getLevel()) {
            case 1:
                breakPoint.setValue(200)
                        .setColumn(2)
                        .setCardMargin(8)
                        .setMargin(8)
                        .setGutter(8);
                break;
            case 2:
                breakPoint.setValue(GridSystem.SMALL.MAX_WIDTH)
                        .setColumn(4)
                        .setCardMargin(GridSystem.SMALL.CARDMARGINS)
                        .setMargin(GridSystem.SMALL.MARGINS)
                        .setGutter(8);
                break;
            // Width 920 equals the second entry the BreakPoint constructor puts in heightValues,
            // and level 8's 2400 equals the third.
            case 4:
                breakPoint.setValue(920)
                        .setColumn(8)
                        .setCardMargin(GridSystem.MEDIUM.CARDMARGINS)
                        .setMargin(GridSystem.MEDIUM.MARGINS)
                        .setGutter(8);
                break;
            case 8:
                breakPoint.setValue(2400)
                        .setColumn(12)
                        .setCardMargin(GridSystem.LARGE.CARDMARGINS)
                        .setMargin(GridSystem.LARGE.MARGINS)
                        .setGutter(8);
                break;
            case 16:
                breakPoint.setValue(2400)
                        .setColumn(12)
                        .setCardMargin(GridSystem.LARGE.CARDMARGINS)
                        .setMargin(GridSystem.LARGE.MARGINS)
                        .setGutter(8);
                break;
        }
    }

}
