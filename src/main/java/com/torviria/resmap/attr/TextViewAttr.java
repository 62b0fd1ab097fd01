/*
 * Holds resource ids for a TextView's text colour, global text colour and text size, with separate
 * active modes for colour and size that start at MODE_ACTIVE.
 */
package com.torviria.resmap.attr;

/**
 * View attr of a TextView: also the text colour and text size resource ids.
 */
public class TextViewAttr extends BaseViewAttr {
    private int textColor;
    /**
     * Colour and size keep separate modes, so one entry can stay active while the other is
     * switched to MODE_INACTIVE.
     */
    private int textColorActiveMode = ViewAttrConstant.MODE_ACTIVE;
    private int globalTextColor;
    private int textSize;
    private int textSizeActiveMode = ViewAttrConstant.MODE_ACTIVE;

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public int getGlobalTextColor() {
        return globalTextColor;
    }

    public int getTextSize() {
        return textSize;
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextColorActiveMode() {
        return textColorActiveMode;
    }

    public int getTextSizeActiveMode() {
        return textSizeActiveMode;
    }
}
