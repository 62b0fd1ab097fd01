/*
 * Supplies a fixed table of checkbox drawable resource ids for the 13_5 resource set, plus six
 * boolean tables that mark which parts of each image may take a custom color. All seven tables are
 * static and share the same row order, so row k of every boolean table describes the images in row
 * k of the resource table, across seven styles. Each getter hands back the static array itself,
 * not a copy. Every instance and caller therefore sees one shared table, and writing into it
 * changes it for all of them.
 */
package com.torviria.widget.selection;

/**
 * Implements DrawableRes with no instance state, because each method returns a class-level array,
 * so any number of instances behave identically.
 */
public class CheckDrawableRes135 implements DrawableRes{

    /************************资源数组************************/
    public static final int[][] drawableResArray = new int[][]{
            { // 七种状态，从左上到右下
                    // 0.普通全选样式
                    R.drawable.torviria_vcheckbox_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_off_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_all_none_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_all_none_anim_off_light_13_5
            },
            { // 七种状态，从左上到右下
                    // 1.普通非全选部分选中展示
                    R.drawable.torviria_vcheckbox_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_part_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_all_part_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_all_part_anim_off_light_13_5
            },
            { // 七种状态，从左上到右下
                    // 2.普通部分选中或无选中
                    R.drawable.torviria_vcheckbox_part_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_off_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_part_none_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_part_none_anim_off_light_13_5
            },
            { // 七种状态，从左上到右下
                    // 3.图片交互全选样式
                    R.drawable.torviria_vcheckbox_picture_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_picture_off_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_all_none_picture_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_all_none_picture_anim_off_light_13_5
            },
            { // 七种状态，从左上到右下
                    // 4.图片交互非全选部分选中样式
                    R.drawable.torviria_vcheckbox_picture_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_picture_part_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_all_part_picture_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_all_part_picture_anim_off_light_13_5
            },
            { // 七种状态，从左上到右下
                    // 5.图片交互部分选中或无选中样式
                    R.drawable.torviria_vcheckbox_picture_part_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_picture_off_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_part_none_picture_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_part_none_picture_anim_off_light_13_5
            },
            { // 七种状态，从左上到右下
                    // 6.弹窗交互样式
                    R.drawable.torviria_vcheckbox_dialog_on_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_dialog_off_normal_light_13_5,
                    R.drawable.torviria_vcheckbox_all_none_dialog_anim_on_light_13_5,
                    R.drawable.torviria_vcheckbox_all_none_dialog_anim_off_light_13_5
            }
    };

    /**
     * The same ids appear in more than one row: rows 0 and 1 start with the same id, as do rows 3
     * and 4, and rows 0 and 2 share their second id. A caller must therefore locate images by row
     * and column, not by searching for an id.
     */
    @Override
    public int[][] getDrawableResArray() {
        return drawableResArray;
    }

    /************************图片颜色可被自定义颜色关联的数组，而不是真实图片颜色************************/
    public static final boolean[][] onColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {true, false, true, false},
            // 1.普通非全选部分选中展示
            {true, false, true, false},
            // 2.普通部分选中或无选中
            {true, false, true, false},
            // 3.图片交互全选样式
            {true, false, true, false},
            // 4.图片交互非全选部分选中样式
            {true, false, true, false},
            // 5.图片交互部分选中或无选中样式
            {true, false, true, false},
            // 6.弹窗交互样式
            {true, false, true, false}
    };

    /**
     * onColor has one four-entry row per style, and in this class all seven rows are the same
     * {true, false, true, false}. The style index therefore does not change which entries are
     * marked in this table; only the other tables vary by row.
     */
    @Override
    public boolean[][] getOnColorArray() {
        return onColor;
    }

    /**
     * offColor differs by row: rows 3 and 5 are all false, so no entry of those rows is marked,
     * while rows 1 and 4 repeat the onColor pattern {true, false, true, false}.
     */
    public static final boolean[][] offColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, true, false, false},
            // 1.普通非全选部分选中展示
            {true, false, true, false},
            // 2.普通部分选中或无选中
            {false, true, false, false},
            // 3.图片交互全选样式
            {false, false, false, false},
            // 4.图片交互非全选部分选中样式
            {true, false, true, false},
            // 5.图片交互部分选中或无选中样式
            {false, false, false, false},
            // 6.弹窗交互样式
            {false, true, false, false}
    };

    @Override
    public boolean[][] getOffColorArray() {
        return offColor;
    }

    /**
     * Each row has four entries, like the resource row it is paired with. For example, row 0 is
     * {false, true, true, false}, marking entries 1 and 2, whereas row 1 marks entries 0, 2 and 3.
     */
    public static final boolean[][] animOnPathColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, true, true, false},
            // 1.普通非全选部分选中展示
            {true, false, true, true},
            // 2.普通部分选中或无选中
            {false, true, true, false},
            // 3.图片交互全选样式
            {true, false, true, false},
            // 4.图片交互非全选部分选中样式
            {true, false, true, true},
            // 5.图片交互部分选中或无选中样式
            {true, false, true, false},
            // 6.弹窗交互样式
            {false, true, true, false}
    };

    @Override
    public boolean[][] getAnimOnPathColorArray() {
        return animOnPathColor;
    }

    /**
     * Row 0 marks only entry 2, while rows 2 through 6 begin with {true, false, true}, and rows 1
     * and 4 also set entry 3.
     */
    public static final boolean[][] animOffPathColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {false, false, true, false},
            // 1.普通非全选部分选中展示
            {true, false, true, true},
            // 2.普通部分选中或无选中
            {true, false, true, false},
            // 3.图片交互全选样式
            {true, false, true, false},
            // 4.图片交互非全选部分选中样式
            {true, false, true, true},
            // 5.图片交互部分选中或无选中样式
            {true, false, true, false},
            // 6.弹窗交互样式
            {true, false, true, false}
    };

    @Override
    public boolean[][] getAnimOffPathColorArray() {
        return animOffPathColor;
    }

    /**
     * Unlike the path tables, this one leaves rows 1, 3, 4 and 5 null, so a reader must test a row
     * for null before indexing it. Only rows 0, 2 and 6 hold four entries.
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
    /**
     * Hands back the table with its null rows intact; no default row is filled in.
     */
    @Override
    public boolean[][] getAnimOnTargetColorArray() {
        return animOnTargetColor;
    }


    /**
     * Rows 3, 4 and 5 are null here, but row 1 is present as {false, false, true, false}. The null
     * rows therefore do not match those of animOnTargetColor, and each table must be checked on
     * its own.
     */
    public static final boolean[][] animOffTargetColor = new boolean[][]{ // 七种状态，从左上到右下
            // 0.普通全选样式
            {true, false, false, false},
            // 1.普通非全选部分选中展示
            {false, false, true, false},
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
