/*
 * Holds, per view, the resource ids behind its size, padding, margin and background. Each group
 * has an active-mode int that ConfigAttrParser checks through ViewAttrConstant.isActive before
 * reapplying that group. Parsers fill these ids once, and on a configuration change
 * ConfigAttrParser reads them back and resolves them against the view's current Resources. The
 * nested Config keeps the last screen and uiMode keys seen, so only a real change triggers
 * reapplication.
 */
package com.torviria.resmap.attr;

import android.content.res.Configuration;
import android.view.View;

import com.torviria.resmap.attr.ParserUtil.EdgeParam;

public class BaseViewAttr {
    /**
     * Starts with null screen and uiMode, so the first onConfigurationChanged call never matches
     * the stored keys and reapplies every active group.
     */
    private final Config config = new Config();
    /**
     * Width, height and both minimums are dimension resource ids, not pixels; 0 means unset, and
     * onSizeChanged resolves them through getDimen.
     */
    private int width;
    private int height;
    private int minWidth;
    private int minHeight;
    private int sizeActiveMode = 31;
    private EdgeParam paddings = new EdgeParam();
    private int paddingActiveMode = 31;
    private EdgeParam margins = new EdgeParam();
    private int marginActiveMode = 31;
    private int background;
    private int backgroundActiveMode = 31;
    private int globalBackground;
    /**
     * When true, onSizeChanged passes the resolved width and height through the font-size limit
     * helper, with fontLimit as the limit.
     */
    private boolean fitSymbol = false;
    private int fontLimit = 7;

    public Config getConfig() {
        return config;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getMinWidth() {
        return minWidth;
    }

    public void setMinWidth(int minWidth) {
        this.minWidth = minWidth;
    }

    public int getMinHeight() {
        return minHeight;
    }

    public void setMinHeight(int minHeight) {
        this.minHeight = minHeight;
    }

    public int getSizeActiveMode() {
        return sizeActiveMode;
    }

    public void setSizeActiveMode(int sizeActiveMode) {
        this.sizeActiveMode = sizeActiveMode;
    }

    public EdgeParam getPaddings() {
        return paddings;
    }

    /**
     * Merges side ids into the existing paddings, and a 0 argument leaves the stored side
     * untouched. With fitRtl, the left and right arguments land in start and end instead. Example:
     * with fitRtl true, (a, 0, b, 0) sets start=a and end=b and keeps top and bottom.
     */
    public void setPaddings(int left, int top, int right, int bottom) {
        if (left != 0) {
            if (paddings.fitRtl) {
                paddings.start = left;
            } else {
                paddings.left = left;
            }
        }
        if (top != 0) {
            paddings.top = top;
        }
        if (right != 0) {
            if (paddings.fitRtl) {
                paddings.end = right;
            } else {
                paddings.right = right;
            }
        }
        if (bottom != 0) {
            paddings.bottom = bottom;
        }
    }

    /**
     * Replaces the whole EdgeParam, including its useEdge, edge and fitRtl flags, unlike the
     * four-int overload.
     */
    public void setPaddings(EdgeParam paddings) {
        this.paddings = paddings;
    }

    public int getPaddingActiveMode() {
        return paddingActiveMode;
    }

    public void setPaddingActiveMode(int paddingActiveMode) {
        this.paddingActiveMode = paddingActiveMode;
    }

    public EdgeParam getMargins() {
        return margins;
    }

    /**
     * Uses the same 0-means-keep merge as setPaddings, but the left and right arguments always go
     * to the left and right fields, whatever fitRtl holds.
     */
    public void setMargins(int left, int top, int right, int bottom) {
        if (left != 0) {
            margins.left = left;
        }
        if (top != 0) {
            margins.top = top;
        }
        if (right != 0) {
            margins.right = right;
        }
        if (bottom != 0) {
            margins.bottom = bottom;
        }
    }

    public void setMargins(EdgeParam margins) {
        this.margins = margins;
    }

    public int getMarginActiveMode() {
        return marginActiveMode;
    }

    public void setMarginActiveMode(int marginActiveMode) {
        this.marginActiveMode = marginActiveMode;
    }

    public int getBackground() {
        return background;
    }

    public void setBackground(int background) {
        this.background = background;
    }

    public int getBackgroundActiveMode() {
        return backgroundActiveMode;
    }

    public void setBackgroundActiveMode(int backgroundActiveMode) {
        this.backgroundActiveMode = backgroundActiveMode;
    }

    public int getGlobalBackground() {
        return globalBackground;
    }

    public void setGlobalBackground(int globalBackground) {
        this.globalBackground = globalBackground;
    }

    public void setFitSymbol(boolean fitSymbol) {
        this.fitSymbol = fitSymbol;
    }

    public boolean isFitSymbol() {
        return fitSymbol;
    }

    public int getFontLimit() {
        return fontLimit;
    }

    public void setFontLimit(int fontLimit) {
        this.fontLimit = fontLimit;
    }

    public static class Config {
        String screen;
        String uiMode;

        /**
         * Builds the screen key compared on configuration change; screenWidthDp 411 and
         * screenHeightDp 891 give "411-891".
         */
        public static String getScreenInfo(View view) {
            if (view.getResources() != null) {
                Configuration configuration = view.getResources().getConfiguration();
                return configuration.screenWidthDp + "-" + configuration.screenHeightDp;
            }
            // 资源不可用时的默认值
            return "360-765";
        }

        /**
         * Encodes the whole uiMode bit field in hex, so a change to any flag, night mode included,
         * alters the stored key.
         */
        public static String getUiModeInfo(View view) {
            if (view.getResources() != null) {
                return Integer.toHexString(view.getResources().getConfiguration().uiMode);
            }
            // 资源不可用时的默认值
            return "11";
        }

        public String getScreen() {
            return screen;
        }

        public void setScreen(String screen) {
            this.screen = screen;
        }

        public String getUiMode() {
            return uiMode;
        }

        public void setUiMode(String uiMode) {
            this.uiMode = uiMode;
        }

    }
}
