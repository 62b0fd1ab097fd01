/*
 * Draws a text span in a default colour, a download colour, or split between the two at the point
 * a progress fill has reached across the text. getSize measures the text with tabular digits and
 * caches the width. draw assumes the text is centred in a button mButtonWidth pixels wide and
 * turns progress into a pixel position. It then picks a plain colour or a two-colour
 * LinearGradient with a hard edge where the fill crosses the text. The gradient is rebuilt only
 * when width, split or colours change, and setRTL makes the fill grow from the right.
 */
package com.torviria.widget.button.span;

import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.style.ReplacementSpan;

import com.torviria.core.utils.VLogUtils;

public class DownloadPartialColorSpan extends ReplacementSpan {
    private int mDefaultTextColor;
    private int mDownTextColor;
    /**
     * Fraction of the button that is filled; draw multiplies it by mButtonWidth, so 0.5 on a 200
     * px button means 100 px.
     */
    private float mDownTextProgress = 0;
    /**
     * Zero until setButtonWidth is called, and draw shows only the default colour while it is zero
     * or negative.
     */
    private float mButtonWidth = 0;
    private boolean mIsRTL = false;
    
    // 文本宽度缓存，避免重复测量
    private float mCachedTextWidth = 0f;
    
    // LinearGradient缓存，避免频繁重新创建
    private LinearGradient mLinearGradient;
    /**
     * Reused across rebuilds; the colour order depends on mIsRTL, and updateGradientIfNeeded
     * compares it to detect colour changes.
     */
    private final int[] mLinearGradientColors = new int[]{0, 0};
    private final float[] mLinearGradientPositions = new float[]{0f, 0f};
    /**
     * Unclamped progress the current gradient was built for; a null mLinearGradient forces the
     * first build whatever this holds.
     */
    private float mCurrentTextProgress = -1f;
    private float mLastGradientTextWidth = -1f;  // 记录上次创建渐变时的文本宽度，用于检测变化
    /**
     * Moves the gradient from span-local coordinates to the x where the text is drawn.
     */
    private final Matrix mGradientMatrix = new Matrix();
    
    public DownloadPartialColorSpan(int defaultTextColor, int downTextColor, float downTextProgress){
        mDefaultTextColor = defaultTextColor;
        mDownTextColor = downTextColor;
        mDownTextProgress = downTextProgress;
    }

    public void setDefaultDownTextColor(int textColor){
        mDefaultTextColor = textColor;
    }

    public void setDownTextColor(int textColor){
        mDownTextColor = textColor;
    }

    public void setDownTextProgress(float percent){
        mDownTextProgress = percent;
    }

    public void setButtonWidth(int width){
        mButtonWidth = width;
    }
    
    public void setRTL(boolean isRTL){
        mIsRTL = isRTL;
    }


    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        String beforevalue = paint.getFontFeatureSettings();
        // The tnum feature gives digits equal widths, so a changing percentage keeps the same
        // width; draw uses the same setting so measuring and drawing agree.
        paint.setFontFeatureSettings("tnum");
        
        // 缓存文本宽度，避免 draw() 中重复测量
        mCachedTextWidth = paint.measureText(text, start, end);
        
        Paint.FontMetricsInt metricsInt = paint.getFontMetricsInt();
        // fm may be null when only the width is wanted; otherwise the line takes the paint's own
        // metrics.
        if (fm != null) {
            fm.top = metricsInt.top;
            fm.ascent = metricsInt.ascent;
            fm.descent = metricsInt.descent;
            fm.bottom = metricsInt.bottom;
        }
        // Puts back the font features the paint had before measuring.
        paint.setFontFeatureSettings(beforevalue);
        return (int) mCachedTextWidth;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
                     float x, int top, int y, int bottom, Paint paint){
        String beforevalue = paint.getFontFeatureSettings();
        paint.setFontFeatureSettings("tnum");
        
        // 使用 getSize() 中缓存的文本宽度，避免重复测量
        float textWidth = mCachedTextWidth > 0 ? mCachedTextWidth : paint.measureText(text, start, end);
        
        float coverTextLength = 0f;
        float progressWidth = mButtonWidth * mDownTextProgress; //已经下载的区域对应的
        float textHalf = textWidth / 2;
        float buttonHalf = mButtonWidth / 2;
        // The text is taken to be centred in the button: a width of 200 and text of 80 place it
        // between 60 and 140.
        float textLeftStartPosX = buttonHalf - textHalf;
        float textRightEndPosX = buttonHalf + textHalf;
        float startX = 0f;
        if(mButtonWidth <= 0){
            paint.setShader(null);
            paint.setColor(mDefaultTextColor);
        }else{
            if(mIsRTL){
                // In RTL the fill runs from startX to the right edge, so progress 0.5 on 200 px
                // gives a startX of 100.
                startX = mButtonWidth - progressWidth; //从左向右的起始位置
                if(startX >= textRightEndPosX){
                    //已下载的进度从0到未达到文本起始位置 显示默认颜色
                    paint.setShader(null);
                    paint.setColor(mDefaultTextColor);
                }else if(startX <= textLeftStartPosX){
                    //已下载的进度已经超过了文本起始位置 显示下载颜色
                    paint.setShader(null);
                    paint.setColor(mDownTextColor);
                }else{
                    // Part of the text to the right of startX: with text from 60 to 140 and startX
                    // at 100 this is 40, a realProgress of 0.5.
                    coverTextLength = textRightEndPosX - startX ;
                    float realProgress = coverTextLength / textWidth;
                    if (VLogUtils.sIsDebugOn) {
                        VLogUtils.d("DownloadPartialColorSpan", "RTL coverTextLength:" + coverTextLength + "----progressWidth:" + progressWidth + "----textWidth:" + textWidth);
                    }
                    updateGradientIfNeeded(textWidth, realProgress, mDownTextColor, mDefaultTextColor);
                    // The gradient spans 0 to textWidth, so shifting it by x lines it up with the
                    // glyphs.
                    mGradientMatrix.setTranslate(x, 0);
                    mLinearGradient.setLocalMatrix(mGradientMatrix);
                    paint.setShader(mLinearGradient);
                    // A paint with a shader is still drawn with the paint's alpha, and setColor(0)
                    // sets that alpha to zero, so alpha is reset to 255 to keep the gradient
                    // visible.
                    paint.setColor(0);
                    paint.setAlpha(255);
                }
            }else{
                // Distance from the text's left edge to the fill edge, since textHalf - buttonHalf
                // + progressWidth equals progressWidth - textLeftStartPosX: 100 - 60 = 40 of 80 px
                // gives a realProgress of 0.5.
                coverTextLength = textHalf - buttonHalf + progressWidth;
                if (VLogUtils.sIsDebugOn) {
                    VLogUtils.d("DownloadPartialColorSpan", "LTR coverTextLength:" + coverTextLength + "----progressWidth:" + progressWidth + "----textWidth:" + textWidth);
                }
                float realProgress = coverTextLength / textWidth;
                // At or before the text's left edge nothing is covered; past its right edge the
                // whole text is.
                if(progressWidth <= textLeftStartPosX){
                    //已下载的进度从0到未达到文本起始位置 显示默认颜色
                    paint.setShader(null);
                    paint.setColor(mDefaultTextColor);
                }else if(progressWidth > textLeftStartPosX && progressWidth <= textRightEndPosX){
                    updateGradientIfNeeded(textWidth, realProgress, mDownTextColor, mDefaultTextColor);
                    mGradientMatrix.setTranslate(x, 0);
                    mLinearGradient.setLocalMatrix(mGradientMatrix);
                    paint.setShader(mLinearGradient);
                    paint.setColor(0);
                    paint.setAlpha(255);
                }else{
                    //已下载的进度已经超过了文本起始位置 显示下载颜色
                    paint.setShader(null);
                    paint.setColor(mDownTextColor);
                }
            }
        }
        canvas.drawText(text, start, end, x, y, paint);
        paint.setFontFeatureSettings(beforevalue);
    }
    
    private void updateGradientIfNeeded(float textWidth, float progress, int color1, int color2) {
        // 检查是否需要更新渐变：文本宽度、进度、颜色任何一个变化都需要更新
        boolean widthChanged = Math.abs(mLastGradientTextWidth - textWidth) > 0.5f;
        boolean progressChanged = Math.abs(mCurrentTextProgress - progress) > 0.001f;
        // Colours are compared in the order they were stored, which is swapped in RTL.
        boolean colorChanged = mIsRTL
                ? (mLinearGradientColors[0] != color2 || mLinearGradientColors[1] != color1)
                : (mLinearGradientColors[0] != color1 || mLinearGradientColors[1] != color2);
        boolean needUpdate = mLinearGradient == null || widthChanged || progressChanged || colorChanged;
        
        if (!needUpdate) {
            return;
        }
        
        // 确保进度值在 0-1 范围内
        float clampedProgress = Math.max(0f, Math.min(1f, progress));
        
        if (mIsRTL) {
            // RTL 模式：进度需要反转
            float rtlProgress = 1.0f - clampedProgress;
            mLinearGradientColors[0] = color2;
            mLinearGradientColors[1] = color1;
            mLinearGradientPositions[0] = Math.max(0f, rtlProgress - 0.001f);
            mLinearGradientPositions[1] = rtlProgress;
        } else {
            // LTR 模式：直接使用进度
            mLinearGradientColors[0] = color1;
            mLinearGradientColors[1] = color2;
            mLinearGradientPositions[0] = clampedProgress;
            // Stops 0.001 apart make a hard edge, and CLAMP extends the first colour before it and
            // the second after. Progress 0.5 gives stops at 0.5 and 0.501, with the download
            // colour on the left.
            mLinearGradientPositions[1] = Math.min(1f, clampedProgress + 0.001f);
        }
        if(VLogUtils.sIsDebugOn){
            VLogUtils.d("DownloadPartialColorSpan", "mLinearGradientPositions[0]:"+mLinearGradientPositions[0] + "------mLinearGradientPositions[1]:"+mLinearGradientPositions[1]+"------mIsRTL:" + mIsRTL);
        }
        // 创建或更新 LinearGradient
        mLinearGradient = new LinearGradient(
            0,
            0,
            textWidth,
            0,
            mLinearGradientColors,
            mLinearGradientPositions,
            Shader.TileMode.CLAMP
        );
        // Stores the unclamped progress, so later checks compare against the value that was passed
        // in.
        mCurrentTextProgress = progress;
        mLastGradientTextWidth = textWidth;
    }
}
