/*
 * Paints a translucent band, tinted with the text colour, that sweeps across a text view once
 * every two seconds. It asks for the next frame on each draw, so the band keeps moving for as long
 * as the view is drawn.
 */
package androidx.appcompat.widget.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.widget.TextView;

/**
 * Title "motion text": a soft light band that sweeps across the text, drawn under it.
 */
public class LuminTextWrapper {
    private static final long SWEEP_DURATION = 2000;
    private final TextView mTextView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LuminTextWrapper(TextView textView) {
        mTextView = textView;
    }

    public void draw(Canvas canvas) {
        int width = mTextView.getWidth();
        int height = mTextView.getHeight();
        if (width <= 0 || height <= 0) {
            return;
        }
        // Position in the sweep: 500 ms into a cycle on a view 300 wide gives fraction 0.25, band
        // 100 and centre -100 + 0.25 * 500 = 25, so the band starts and ends fully off the view.
        float fraction = (SystemClock.uptimeMillis() % SWEEP_DURATION) / (float) SWEEP_DURATION;
        float bandWidth = width / 3f;
        float center = -bandWidth + fraction * (width + 2 * bandWidth);
        int light = (mTextView.getCurrentTextColor() & 0x00FFFFFF) | 0x33000000;
        mPaint.setShader(new LinearGradient(center - bandWidth / 2, 0, center + bandWidth / 2, 0,
                new int[]{Color.TRANSPARENT, light, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(mTextView.getScrollX(), 0, mTextView.getScrollX() + width, height, mPaint);
        mTextView.postInvalidateOnAnimation();
    }
}
