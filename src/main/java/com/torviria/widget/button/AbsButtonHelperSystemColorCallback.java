/*
 * Applies system theme colors to a button helper. The default, older-system and dynamic-color
 * callbacks delegate to helper methods. The day and night palette callbacks write new fill, stroke
 * and text colors straight into the helper's fields and recolor its title views. Buttons with
 * mAnimType 5 recompute their selected and unselected color pairs, then call initStateButton.
 * Other buttons branch on mDrawType 4 versus the rest, deriving colors from fixed palette indices
 * and from the button's default fill and text colors. RGB comparisons rebuild each color with
 * Color.rgb, so alpha is ignored.
 */
package com.torviria.widget.button;

import android.graphics.Color;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VThemeIconUtils;

class AbsButtonHelperSystemColorCallback implements VThemeIconUtils.ISystemColorRom14 {

    final AbsButtonHelper buttonHelper;
    /**
     * Passed unchanged to updateColorRom13 on the older-system path; no other callback reads it.
     */
    final int mode;

    AbsButtonHelperSystemColorCallback(AbsButtonHelper buttonHelper, int i) {
        this.buttonHelper = buttonHelper;
        this.mode = i;
    }

    /**
     * Delegates entirely to updateColorAndFilletDefaultColor; logging happens only when debug is
     * on.
     */
    @Override
    public void setViewDefaultColor() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_7.0.0.10", "setViewDefaultColor");
        }

        buttonHelper.updateColorAndFilletDefaultColor();

    }

    /**
     * The float argument is ignored. Colors come from updateColorRom13 with the stored mode, and
     * initStateButton runs after that update.
     */
    @Override
    public void setSystemColorRom13AndLess(float value) {

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_7.0.0.10", "setSystemColorRom13AndLess");
        }

        buttonHelper.updateColorRom13(this.mode);
        buttonHelper.initStateButton();
    }

    /**
     * Day palette: indices 2 and 9 are read, so the array must hold at least ten entries for the
     * drawType 4 black-palette branch.
     */
    @Override
    public void setSystemColorByDayModeRom14(int[] systemColors) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_7.0.0.10", "setSystemColorByDayModeRom14");
        }

        // The early return means the drawType logic below never runs for type 5 buttons.
        if (buttonHelper.mAnimType == 5) {
            buttonHelper.mStateButtonSelectedColor = buttonHelper.fillColorSys4_0(systemColors, buttonHelper.mStateButtonSelectedColorDef, buttonHelper.mStateButtonSelectedColor);
            buttonHelper.mStateButtonUnSelectedColor = buttonHelper.fillColorSys4_0(systemColors, buttonHelper.mStateButtonUnSelectedColorDef, buttonHelper.mStateButtonUnSelectedColor);
            buttonHelper.mStateButtonSelectedTextColor = buttonHelper.textColorSys4_0(systemColors, buttonHelper.mStateButtonSelectedTextColorDef, buttonHelper.mStateButtonSelectedTextColor);
            buttonHelper.mStateButtonUnSelectedTextColor = buttonHelper.textColorSys4_0(systemColors, buttonHelper.mStateButtonUnSelectedTextColorDef, buttonHelper.mStateButtonUnSelectedTextColor);

            // Fill and text switch together to the selected or unselected pair, so the two stay
            // matched.
            if (buttonHelper.getStateDefaultSelected()) {
                buttonHelper.mFillColor = buttonHelper.mStateButtonSelectedColor;
                buttonHelper.mTextColor = buttonHelper.mStateButtonSelectedTextColor;
            } else {
                buttonHelper.mFillColor = buttonHelper.mStateButtonUnSelectedColor;
                buttonHelper.mTextColor = buttonHelper.mStateButtonUnSelectedTextColor;
            }
            buttonHelper.initStateButton();
            return;
        }

        // drawType 4 takes its fill from index 2. Text changes only when the palette is black and
        // the default text is black in RGB.
        if (buttonHelper.mDrawType == 4) {

            buttonHelper.mFillColor = systemColors[2];

            if (!(buttonHelper.isPartialStatusColor())) {

                boolean rom14 = VThemeIconUtils.isBlackSystemColor(systemColors);

                if (rom14) {
                    // Color.rgb drops alpha, so a default text of 0x80000000 still equals black
                    // here.
                    if (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) == Color.parseColor("#000000")) {
                        buttonHelper.mStrokeColor = systemColors[9];
                        buttonHelper.adapterButtonColor(buttonHelper.mVButtonTitleView, buttonHelper.mStrokeColor);
                        buttonHelper.mTextColor = buttonHelper.mStrokeColor;

                        if (buttonHelper.mVSubTitleView != null) {
                            buttonHelper.adapterButtonColor(buttonHelper.mVSubTitleView, buttonHelper.mTextColor);
                        }
                    }
                }
            }

        } else {
            // For other draw types the stroke always comes from index 2, and so does the fill
            // unless it is currently white in RGB. The checks below may override that fill.
            buttonHelper.mStrokeColor = systemColors[2];

            if (Color.rgb(Color.red(buttonHelper.mFillColor), Color.green(buttonHelper.mFillColor), Color.blue(buttonHelper.mFillColor)) != Color.parseColor("#ffffff")) {
                buttonHelper.mFillColor = systemColors[2];
            }

            // Overrides run in order. A fully transparent default fill, or one equal to the gray
            // fill resource, restores the default fill. Otherwise a translucent default fill that
            // is not the main color becomes index 2 passed through changeOpacity with 10, but only
            // when mIsNeedAlpha is set. An opaque default fill keeps the fill chosen above.
            if (Color.alpha(buttonHelper.mDefaultFillColor) == 0) {
                buttonHelper.mFillColor = buttonHelper.mDefaultFillColor;
            } else if (buttonHelper.mDefaultFillColor == buttonHelper.mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                buttonHelper.mFillColor = buttonHelper.mDefaultFillColor;
            } else if ((buttonHelper.mDefaultFillColor != buttonHelper.mContext.getResources().getColor(VButtonResUtils.getButtonMainColor())) && (Color.alpha(buttonHelper.mDefaultFillColor) != 255)) {

                if (buttonHelper.mIsNeedAlpha) {
                    buttonHelper.mFillColor = systemColors[2];
                    buttonHelper.mFillColor = buttonHelper.changeOpacity(buttonHelper.mFillColor, 10);
                }

            }

            // With a gray default fill, the default text is kept unless its resource is the
            // second-emphasis blue. Otherwise a default text other than white, #333333 or black
            // follows the stroke and recolors the title. In the remaining cases mTextColor is left
            // as it was, and the subtitle is not touched.
            if ((buttonHelper.mDefaultFillColor == buttonHelper.mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) && (buttonHelper.mDefaultTextColorResourceId != VButtonResUtils.getButtonSecondEmphasisBlueTextColor())) {
                buttonHelper.mTextColor = buttonHelper.mDefaultTextColor;
            } else if ((Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#ffffff")) && (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#333333")) && (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#000000"))) {
                buttonHelper.adapterButtonColor(buttonHelper.mVButtonTitleView, buttonHelper.mStrokeColor);
                buttonHelper.mTextColor = buttonHelper.mStrokeColor;
            }
        }
    }

    /**
     * Night palette: indices 1, 2 and 8 are read. For fill and stroke alike, isBlackSystemColor
     * picks index 1 for black palettes, or overlayColorWhite of index 2 otherwise.
     */
    @Override
    public void setSystemColorNightModeRom14(int[] systemColors) {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_7.0.0.10", "setSystemColorNightModeRom14");
        }

        if (buttonHelper.mAnimType == 5) {
            buttonHelper.mStateButtonSelectedColor = buttonHelper.fillColorSysNight4_0(systemColors, buttonHelper.mStateButtonSelectedColorDef, buttonHelper.mStateButtonSelectedColor);
            buttonHelper.mStateButtonUnSelectedColor = buttonHelper.fillColorSysNight4_0(systemColors, buttonHelper.mStateButtonUnSelectedColorDef, buttonHelper.mStateButtonUnSelectedColor);
            // Text colors are computed after the fills because each night text call also takes the
            // matching new fill color.
            buttonHelper.mStateButtonSelectedTextColor = buttonHelper.textColorSysNight4_0(systemColors, buttonHelper.mStateButtonSelectedTextColorDef, buttonHelper.mStateButtonSelectedTextColor, buttonHelper.mStateButtonSelectedColor);
            buttonHelper.mStateButtonUnSelectedTextColor = buttonHelper.textColorSysNight4_0(systemColors, buttonHelper.mStateButtonUnSelectedTextColorDef, buttonHelper.mStateButtonUnSelectedTextColor, buttonHelper.mStateButtonUnSelectedColor);

            if (buttonHelper.getStateDefaultSelected()) {
                buttonHelper.mFillColor = buttonHelper.mStateButtonSelectedColor;
                buttonHelper.mTextColor = buttonHelper.mStateButtonSelectedTextColor;
            } else {
                buttonHelper.mFillColor = buttonHelper.mStateButtonUnSelectedColor;
                buttonHelper.mTextColor = buttonHelper.mStateButtonUnSelectedTextColor;
            }

            buttonHelper.initStateButton();
            return;

        }

        if (buttonHelper.mDrawType == 4) {

            boolean rom14 = VThemeIconUtils.isBlackSystemColor(systemColors);

            if (rom14) {
                buttonHelper.mFillColor = systemColors[1];
            } else {
                buttonHelper.mFillColor = VThemeIconUtils.overlayColorWhite(systemColors[2]);
            }

            // Mirrors the day branch, but it matches a white default text and takes the stroke
            // from index 8.
            if (!(buttonHelper.isPartialStatusColor())) {

                boolean rom141 = VThemeIconUtils.isBlackSystemColor(systemColors);

                if (rom141) {
                    if (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) == Color.parseColor("#ffffff")) {
                        buttonHelper.mStrokeColor = systemColors[8];
                        buttonHelper.adapterButtonColor(buttonHelper.mVButtonTitleView, buttonHelper.mStrokeColor);
                        buttonHelper.mTextColor = buttonHelper.mStrokeColor;

                        if (buttonHelper.mVSubTitleView != null) {
                            buttonHelper.adapterButtonColor(buttonHelper.mVSubTitleView, buttonHelper.mTextColor);
                        }
                    }
                }
            }

        } else {

            boolean rom14 = VThemeIconUtils.isBlackSystemColor(systemColors);

            if (rom14) {
                buttonHelper.mStrokeColor = systemColors[1];
            } else {
                buttonHelper.mStrokeColor = VThemeIconUtils.overlayColorWhite(systemColors[2]);
            }

            // Unlike the day branch, this tests the default fill rather than the current one. A
            // default fill that is white in RGB leaves mFillColor unchanged here.
            if (Color.rgb(Color.red(buttonHelper.mDefaultFillColor), Color.green(buttonHelper.mDefaultFillColor), Color.blue(buttonHelper.mDefaultFillColor)) != Color.parseColor("#ffffff")) {

                boolean rom141 = VThemeIconUtils.isBlackSystemColor(systemColors);

                if (rom141) {
                    buttonHelper.mFillColor = systemColors[1];
                } else {
                    buttonHelper.mFillColor = VThemeIconUtils.overlayColorWhite(systemColors[2]);
                }
            }


            // Same transparent and gray overrides as day mode. The translucent case also excludes
            // the night versions of the main color and of #579CF8. Its opacity depends on the
            // palette: index 1 with 30 for black palettes, index 2 with 20 otherwise.
            if (Color.alpha(buttonHelper.mDefaultFillColor) == 0) {
                buttonHelper.mFillColor = buttonHelper.mDefaultFillColor;
            } else if (buttonHelper.mDefaultFillColor == buttonHelper.mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                buttonHelper.mFillColor = buttonHelper.mDefaultFillColor;
            } else if (buttonHelper.mDefaultFillColor != buttonHelper.mContext.getResources().getColor(VButtonResUtils.getButtonMainColor())) {

                if ((buttonHelper.mDefaultFillColor != VThemeIconUtils.changeToNightModeColor(buttonHelper.mContext.getResources().getColor(VButtonResUtils.getButtonMainColor()))) && (buttonHelper.mDefaultFillColor != VThemeIconUtils.changeToNightModeColor(Color.parseColor("#579CF8"))) && (Color.alpha(buttonHelper.mDefaultFillColor) != 255)) {

                    if (buttonHelper.mIsNeedAlpha) {
                        boolean rom142 = VThemeIconUtils.isBlackSystemColor(systemColors);
                        if (rom142) {
                            buttonHelper.mFillColor = systemColors[1];
                            buttonHelper.mFillColor = buttonHelper.changeOpacity(buttonHelper.mFillColor, 30);
                        } else {
                            buttonHelper.mFillColor = systemColors[2];
                            buttonHelper.mFillColor = buttonHelper.changeOpacity(buttonHelper.mFillColor, 20);
                        }
                    }

                }


            }

            // The night chain ends in a fallback, so mTextColor is reassigned on every path here,
            // unlike day mode.
            if (buttonHelper.mDefaultFillColor == buttonHelper.mContext.getResources().getColor(VButtonResUtils.getGrayFillColor())) {
                buttonHelper.mTextColor = buttonHelper.mDefaultTextColor;
            } else if ((Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#ffffff")) && (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#333333")) && (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#000000"))) {

                buttonHelper.adapterButtonColor(buttonHelper.mVButtonTitleView, buttonHelper.mStrokeColor);
                buttonHelper.mTextColor = buttonHelper.mStrokeColor;

            } else if ((Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) == Color.parseColor("#ffffff")) && (Color.rgb(Color.red(buttonHelper.mFillColor), Color.green(buttonHelper.mFillColor), Color.blue(buttonHelper.mFillColor)) == Color.parseColor("#ffffff")) && (Color.rgb(Color.red(buttonHelper.mDefaultTextColor), Color.green(buttonHelper.mDefaultTextColor), Color.blue(buttonHelper.mDefaultTextColor)) != Color.parseColor("#000000")) && VThemeIconUtils.isBlackSystemColor(systemColors)) {

                // Reached when both the default text and the current fill are white in RGB on a
                // black palette; white text on a white fill would not be readable, so black is
                // forced.
                buttonHelper.mTextColor = Color.parseColor("#000000");
                buttonHelper.adapterButtonColor(buttonHelper.mVButtonTitleView, buttonHelper.mTextColor);
            } else {
                buttonHelper.mTextColor = buttonHelper.mDefaultTextColor;
            }

        }
    }

    /**
     * The day and night dynamic-color callbacks delegate wholly to the helper and only add debug
     * logging.
     */
    @Override
    public void setMyDynamicColor() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_7.0.0.10", "setMyDynamicColor");
        }

        buttonHelper.updateColorAndFilletMyDynamicColor();
    }

    @Override
    public void setMyDynamicColorNightMode() {
        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d("vbutton_7.0.0.10", "setMyDynamicColorNightMode");
        }

        buttonHelper.updateColorAndFilletMyDynamicColorNightMode();
    }
}
