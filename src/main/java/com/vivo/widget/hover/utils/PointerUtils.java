/*
 * Turns an arrow type and a dark-mode flag into a pointer icon for a view. setPointerIcon asks
 * getBitmap for the image. getBitmap maps the type to one of nine light or dark drawables and
 * rasterizes it at its intrinsic size into an ARGB_8888 bitmap. setPointerIcon then wraps that
 * bitmap with PointerIcon.create using hotspot (0, 0), so the icon's top-left corner marks the
 * pointer position.
 */
package com.vivo.widget.hover.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.PointerIcon;
import android.view.View;

import com.vivo.widget.hover.R;

public abstract class PointerUtils {

    /**
     * 设置鼠标指针形态
     * @param context
     * @param view
     * @param arrowType
     * @param isDarkMode
     */
    public static void setPointerIcon(Context context, View view, int arrowType, boolean isDarkMode){
        // The bitmap is null when the drawable is missing or could not be rasterized, because
        // getBitmap logs those cases instead of throwing.
        Bitmap bitmap = getBitmap(context, arrowType, isDarkMode);
        view.setPointerIcon(PointerIcon.create(bitmap,0,0));
    }


    /**
     * 获取鼠标指针形态
     * @param context
     * @param arrowType 对应形态
     */
    private static Bitmap getBitmap(Context context, int arrowType, boolean isDarkMode){
        int id;
        // Types 1 to 9 each pick their own light/dark pair, and any other value, such as 0 or 12,
        // falls back to the type 1 drawables.
        switch (arrowType) {
            case 1:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_01 : R.drawable.vigour_arrow_light_01;
                break;
            case 2:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_02 : R.drawable.vigour_arrow_light_02;
                break;
            case 3:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_03 : R.drawable.vigour_arrow_light_03;
                break;
            case 4:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_04 : R.drawable.vigour_arrow_light_04;
                break;
            case 5:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_05 : R.drawable.vigour_arrow_light_05;
                break;
            case 6:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_06 : R.drawable.vigour_arrow_light_06;
                break;
            case 7:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_07 : R.drawable.vigour_arrow_light_07;
                break;
            case 8:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_08 : R.drawable.vigour_arrow_light_08;
                break;
            case 9:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_09 : R.drawable.vigour_arrow_light_09;
                break;
            default:
                id = isDarkMode ? R.drawable.vigour_arrow_dark_01 : R.drawable.vigour_arrow_light_01;
                break;
        }
        Drawable setPointerIconDrawable = context.getDrawable(id);
        Bitmap setPointerIconBitmap = null;

        if (setPointerIconDrawable != null){
            try {
                // A drawable without an intrinsic size reports -1, which makes createBitmap throw;
                // the catch below logs it and leaves the result null.
                setPointerIconBitmap=Bitmap.createBitmap(setPointerIconDrawable.getIntrinsicWidth(),
                        setPointerIconDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(setPointerIconBitmap);
                // The bounds equal the bitmap size, which is the intrinsic size, so the drawable
                // is drawn unscaled and fills the whole bitmap.
                setPointerIconDrawable.setBounds(0,0,canvas.getWidth(),canvas.getHeight());
                setPointerIconDrawable.draw(canvas);
            } catch (Exception e) {
                LogUtils.e(e.toString());
            }
        }
        return setPointerIconBitmap;
    }
}
