package com.torviria.core.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;

/**
 * 进行debug 支持，绘制调试文字和描边
 */
public class DebugDrawable extends GradientDrawable {

    private String mDebugString;
    private int paintColor;
    private Paint paint;

    public DebugDrawable(String tag) {
        initDebugInfo(tag);
    }

    // 初始化调试文字、画笔和描边
    private void initDebugInfo(String tag) {
        // A null or empty tag leaves paint null and sets no stroke, so drawTorviRiaDebug draws
        // nothing.
        if (!TextUtils.isEmpty(tag)) {
            mDebugString = TorviRiaDebugUtils.getDebugString(tag);
            paintColor = TorviRiaDebugUtils.getDebugColor(tag);

            paint = new Paint();
            paint.setColor(paintColor);
            paint.setTextSize(16);
            setShape(GradientDrawable.RECTANGLE);//默认为矩形
            setStroke(5, paintColor); // 描边颜色,粗细

        }
    }

    @Override
    public void draw(Canvas canvas) {
        // 绘制提示信息
        drawTorviRiaDebug(canvas);
        // The text is drawn first, so this drawable's fill and stroke paint over it.
        super.draw(canvas);
    }

    /**
     * 绘制VOriginUI丰富debug日志信息
     *
     * @param canvas 画布
     */

    public void drawTorviRiaDebug(Canvas canvas) {
        if (!TextUtils.isEmpty(mDebugString) && paint != null) {
            // Baseline y 20 with text size 16 keeps the label in the top-left corner.
            canvas.drawText(mDebugString, 20, 20, paint);
        }
    }

}
