/*
 * Static helpers that style the fast scroller. They provide a default setup for the popup
 * TextView, a horizontally mirrored copy of a bitmap drawable, and rounded-rectangle thumb
 * drawables whose width and inset depend on ROM style and screen. They also include a dark-colour
 * test, dp-to-pixel conversion and a class-name check.
 */
package com.torviria.widget.scrollbar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.util.Consumer;

import com.torviria.core.utils.VDeviceUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VRomVersionUtils;

/**
 * 样式加载类
 */
public abstract class PopupStyles {

    public static boolean isDarkColor(int color, int offset) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // A colour is dark only when all three channels are at most offset; alpha is ignored. With
        // offset 50, a grey of 32 per channel is dark, but raising any one channel to 51 makes it
        // not dark.
        boolean isdarkcolor = (blue <= offset & green <= offset) && red <= offset;
        return isdarkcolor;
    }

    /**
     * The TextView must already have FrameLayout.LayoutParams, or the cast below throws.
     */
    public static Consumer DEFAULT = new Consumer<TextView>() {
        @Override
        public void accept(TextView set) {
            Resources rs = set.getResources();
            int minWidth = rs.getDimensionPixelSize(R.dimen.vfastscroll_popupview_minwidth_size);
            int minHeight = rs.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_minheight_size_rom13_5);
            set.setMinimumWidth(minWidth);
            set.setMinimumHeight(minHeight);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) set.getLayoutParams();
            lp.setMarginEnd(rs.getDimensionPixelOffset(R.dimen.vfastscroll_popupview_margin_end));
            set.setLayoutParams(lp);
            set.setGravity(Gravity.CENTER);
        }
    };

    public static BitmapDrawable getRrlDrawable(Context context, Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable must be a BitmapDrawable, or this cast throws ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

        Canvas canvas = new Canvas();
        Bitmap mirrored =
                Bitmap.createBitmap(
                        context.getResources().getDisplayMetrics(),
                        bitmap.getWidth(),
                        bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
        canvas.setBitmap(mirrored);
        Matrix matrix = new Matrix();
        // Flip, then shift: scaling by -1 maps x to -x, and the translation adds the width. With
        // width 40, x 0 lands at 40 and x 40 lands at 0.
        matrix.postScale(-1, 1);
        matrix.postTranslate(bitmap.getWidth(), 0);
        canvas.drawBitmap(bitmap, matrix, null);
        return new BitmapDrawable(context.getResources(), mirrored);
    }

    public static GradientDrawable createGradientDrawable(int width, int height, int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(width, height);
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    public static LayerDrawable getThumbDrawable(Context context, int direction, int color) {
        boolean is5 = VRomVersionUtils.isGreaterThanVos5_0(context);
        Drawable[] mArray = new Drawable[1];

        // The thumb is 4 dp wide only when neither is5 nor domestic style holds; otherwise it is 2
        // dp.
        int thumbWidth = !is5 && !VRomVersionUtils.isDomesticStyle(context)
                ? dp2px(context, 4) : dp2px(context, 2);
        // Height -1 leaves the thumb with no intrinsic height, so it takes the layer's bounds. The
        // corners are rounded at 10 dp.
        mArray[0] = createGradientDrawable(thumbWidth, -1, color, dp2px(context, 10));
        LayerDrawable mbackGroundDrawable = new LayerDrawable(mArray);
        // Direction 1 insets the start side; any other value insets the end side.
        if (is5) {
            if (direction == 1) {
                mbackGroundDrawable.setLayerInsetStart(0, dp2px(context, 4));
            } else {
                mbackGroundDrawable.setLayerInsetEnd(0, dp2px(context, 4));
            }
        }
        // Runs after the is5 inset and uses the same side for a given direction, so it replaces
        // that inset. Domestic style 16 gives 4 dp, a flip outside screen gives 3 dp, and anything
        // else gives 2 dp.
        if (VRomVersionUtils.isDomesticStyle(context)) {
            int dp2;
            if (VRomVersionUtils.isDomesticStyle16(context)) {
                dp2 = dp2px(context, 4);
            } else if (isFlipOutsideScreen(context)) {
                dp2 = dp2px(context, 3);
            } else {
                dp2 = dp2px(context, 2);
            }
            if (direction == 1) {
                mbackGroundDrawable.setLayerInsetStart(0, dp2);// 在起左边界处添加偏移
            } else {
                mbackGroundDrawable.setLayerInsetEnd(0, dp2);// 在末右边界处添加偏移
            }
        }
        return mbackGroundDrawable;
    }

    public static void log(String name, String msg) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(name, msg);
        }
    }

    public static int dp2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, which rounds positive values to the nearest pixel: 3 dp at
        // density 2.75 gives 8.25 + 0.5, so 8.
        return (int) (dpValue * scale + 0.5f);
    }

    //是否为折叠翻盖屏
    private static boolean isFlipOutsideScreen(Context context) {
        Display display = null;
        try {
            // The display can only be looked up from Android R on; below that, or if the lookup
            // throws, the result is false.
            display = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? context.getDisplay() : null;
        } catch (Exception e) {
            VLogUtils.d("mContext.getDisplay() == null, pkgName = " + context.getPackageName());
            return false;
        }
        if (display == null) {
            return false;
        }
        // True only on a flip device whose current display id is 1.
        if (VDeviceUtils.isFlip() && display.getDisplayId() == 1) {
            return true;
        }

        return false;

    }

    public static boolean isTargetView(View view, String className) {
        try {
            // Loads the class by name on every call; an unknown name gives false rather than an
            // exception.
            return Class.forName(className).isInstance(view);
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
