/*
 * Holds the same kinds of tables as the 13_5 variant, but for 14_0 resources: a seven-row table of
 * four drawable ids per style, and six boolean tables indexed by the same row that mark which
 * parts of the images may take a custom color. The four state and path tables carry five entries
 * per row, while the two target tables keep four, so entry counts differ between tables for the
 * same row. Getters return the static arrays themselves, shared by every instance.
 */
package com.torviria.widget.selection;

/**
 * Has no per-instance fields; all data is class-level, so instances are interchangeable.
 */
public class CheckDrawableRes140 implements DrawableRes {

    /************************资源数组************************/
    public static final int[][] drawableResArray = new int[][]{
            { // 七种状态，从左上到右下
                    // 0.普通全选样式
                    R.drawable.torviria_vcheckbox_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_anim_off_light_14_0
            },
            { // 七种状态，从左上到右下
                    // 1.普通非全选部分选中展示
                    R.drawable.torviria_vcheckbox_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_part_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_part_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_all_part_anim_off_light_14_0
            },
            { // 七种状态，从左上到右下
                    // 2.普通部分选中或无选中
                    R.drawable.torviria_vcheckbox_part_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_part_none_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_part_none_anim_off_light_14_0
            },
            { // 七种状态，从左上到右下
                    // 3.图片交互全选样式
                    R.drawable.torviria_vcheckbox_picture_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_picture_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_14_0
            },
            { // 七种状态，从左上到右下
                    // 4.图片交互非全选部分选中样式
                    R.drawable.torviria_vcheckbox_picture_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_picture_part_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_14_0
            },
            { // 七种状态，从左上到右下
                    // 5.图片交互部分选中或无选中样式
                    R.drawable.torviria_vcheckbox_picture_part_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_picture_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_14_0
            },
            { // 七种状态，从左上到右下
                    // 6.弹窗交互样式
                    R.drawable.torviria_vcheckbox_dialog_on_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_dialog_off_normal_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_14_0,
                    R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_14_0
            }
    };

    /**
     * Uses the same ids-by-row layout as the 13_5 table: rows 0 and 1 begin with the same id, as
     * do rows 3 and 4, so the row index, not the id, tells the styles apart.
     */
    @Override
    public int[][] getDrawableResArray() {
        return drawableResArray;
    }

    /************************图片颜色可被自定义颜色关联的数组，而不是真实图片颜色************************/
    public static final boolean[][] onColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {true, false, true, false, false},
            // 1.普通非全选部分选中展示
            {true, false, true, false, false},
            // 2.普通部分选中或无选中
            {true, false, true, false, false},
            // 3.图片交互全选样式
            {true, false, true, false, true},
            // 4.图片交互非全选部分选中样式
            {true, false, true, false, false},
            // 5.图片交互部分选中或无选中样式
            {true, false, true, false, true},
            // 6.弹窗交互样式
            {true, false, true, false, false}
    };

    /**
     * onColor rows have five entries, and only rows 3 and 5 set the fifth. The first four entries
     * of every row are {true, false, true, false}.
     */
    @Override
    public boolean[][] getOnColorArray() {
        return onColor;
    }

    /**
     * offColor also marks the fifth entry for rows 3 and 5. Row 5 is {true, false, false, false,
     * true}, which differs both from onColor row 5 and from its own 13_5 counterpart, where that
     * row is all false.
     */
    public static final boolean[][] offColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, true, false, false, false},
            // 1.普通非全选部分选中展示
            {true, false, true, false, false},
            // 2.普通部分选中或无选中
            {false, true, false, false, false},
            // 3.图片交互全选样式
            {false, true, false, false, true},
            // 4.图片交互非全选部分选中样式
            {true, false, true, false, false},
            // 5.图片交互部分选中或无选中样式
            {true, false, false, false, true},
            // 6.弹窗交互样式
            {false, true, false, false, false}
    };

    @Override
    public boolean[][] getOffColorArray() {
        return offColor;
    }

    /**
     * Rows 1 and 4 here are {true, false, true, false, false}, without the fourth entry their 13_5
     * rows set, while rows 3 and 5 again set the fifth entry.
     */
    public static final boolean[][] animOnPathColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, true, true, false, false},
            // 1.普通非全选部分选中展示
            {true, false, true, false, false},
            // 2.普通部分选中或无选中
            {false, true, true, false, false},
            // 3.图片交互全选样式
            {true, false, true, false, true},
            // 4.图片交互非全选部分选中样式
            {true, false, true, false, false},
            // 5.图片交互部分选中或无选中样式
            {true, false, true, false, true},
            // 6.弹窗交互样式
            {false, true, true, false, false}
    };

    @Override
    public boolean[][] getAnimOnPathColorArray() {
        return animOnPathColor;
    }

    /**
     * Only row 0 departs from the leading pattern {true, false, true} by marking entry 2 alone,
     * and rows 3 and 5 add the fifth entry.
     */
    public static final boolean[][] animOffPathColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, false, true, false, false},
            // 1.普通非全选部分选中展示
            {true, false, true, false, false},
            // 2.普通部分选中或无选中
            {true, false, true, false, false},
            // 3.图片交互全选样式
            {true, false, true, false, true},
            // 4.图片交互非全选部分选中样式
            {true, false, true, false, false},
            // 5.图片交互部分选中或无选中样式
            {true, false, true, false, true},
            // 6.弹窗交互样式
            {true, false, true, false, false}
    };

    @Override
    public boolean[][] getAnimOffPathColorArray() {
        return animOffPathColor;
    }

    /**
     * Target rows keep four entries, one fewer than the path rows above, and rows 1, 3, 4 and 5
     * are null. Readers must check each row for null and must not assume the five-entry length of
     * the path tables.
     */
    public static final boolean[][] animOnTargetColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, true, true, false},
            // 1.普通非全选部分选中展示
            null,
            // 2.普通部分选中或无选中
            {false, true, false, false},
            // 3.图片交互全选样式
            null,
            // 4.图片交互非全选部分选中样式
            null,
            // 5.图片交互部分选中或无选中样式
            null,
            // 6.弹窗交互样式
            {false, true, true, false}
    };

    @Override
    public boolean[][] getAnimOnTargetColorArray() {
        return animOnTargetColor;
    }


    /**
     * Here the null rows are exactly those of animOnTargetColor (rows 1, 3, 4 and 5), unlike the
     * 13_5 table, where row 1 is present. Rows 0, 2 and 6 are all {true, false, false, false}.
     */
    public static final boolean[][] animOffTargetColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {true, false, false, false},
            // 1.普通非全选部分选中展示
            null,
            // 2.普通部分选中或无选中
            {true, false, false, false},
            // 3.图片交互全选样式
            null,
            // 4.图片交互非全选部分选中样式
            null,
            // 5.图片交互部分选中或无选中样式
            null,
            // 6.弹窗交互样式
            {true, false, false, false}
    };

    @Override
    public boolean[][] getAnimOffTargetColorArray() {
        return animOffTargetColor;
    }
}
