/*
 * Provides the radio-button counterpart of the drawable tables: one row of four drawable ids for
 * the 13_5 set, and six one-row boolean tables with two entries each that mark which parts may
 * take a custom color. Everything is static, and every getter returns the shared array itself.
 */
package com.torviria.widget.selection;

public class RadioDrawableRes135 implements DrawableRes{

    /************************资源数组************************/
    public static final int[][] drawableResArray = new int[][]{
            { // 两种状态，从左上到右下
                    R.drawable.torviria_vradiobutton_on_normal_light_13_5,
                    R.drawable.torviria_vradiobutton_off_normal_light_13_5,
                    R.drawable.torviria_vradiobutton_light_anim_on_13_5,
                    R.drawable.torviria_vradiobutton_light_anim_off_13_5
            }
    };

    /**
     * Only one row exists, so any caller must use row index 0; a style index taken from the
     * seven-row checkbox tables would be out of range here.
     */
    @Override
    public int[][] getDrawableResArray() {
        return drawableResArray;
    }

    /************************图片颜色可被自定义颜色关联的数组，而不是真实图片颜色************************/
    public static final boolean[][] onColor = new boolean[][]{ // 两种状态，从左上到右下
            {true, false}
    };

    @Override
    public boolean[][] getOnColorArray() {
        return onColor;
    }

    public static final boolean[][] offColor = new boolean[][]{ // 两种状态，从左上到右下
            {false, true}
    };

    @Override
    public boolean[][] getOffColorArray() {
        return offColor;
    }

    /**
     * The two path rows are mirror images, {false, true} for on and {true, false} for off, while
     * both target rows are {true, true}.
     */
    public static final boolean[][] animOnPathColor = new boolean[][]{ // 两种状态，从左上到右下
            {false, true}
    };

    @Override
    public boolean[][] getAnimOnPathColorArray() {
        return animOnPathColor;
    }

    public static final boolean[][] animOffPathColor = new boolean[][]{ // 两种状态，从左上到右下
            {true, false}
    };

    @Override
    public boolean[][] getAnimOffPathColorArray() {
        return animOffPathColor;
    }

    public static final boolean[][] animOnTargetColor = new boolean[][]{ // 两种状态，从左上到右下
            {true, true}
    };
    @Override
    public boolean[][] getAnimOnTargetColorArray() {
        return animOnTargetColor;
    }


    public static final boolean[][] animOffTargetColor = new boolean[][]{ // 两种状态，从左上到右下
            {true, true}
    };

    @Override
    public boolean[][] getAnimOffTargetColorArray() {
        return animOffTargetColor;
    }
}
