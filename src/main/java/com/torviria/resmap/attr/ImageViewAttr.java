package com.torviria.resmap.attr;

/**
 * View attr of an ImageView: also the src resource id.
 */
public class ImageViewAttr extends BaseViewAttr {
    private int src;
    private int srcActiveMode = ViewAttrConstant.MODE_ACTIVE;

    public int getSrc() {
        return src;
    }

    public void setSrc(int src) {
        this.src = src;
    }

    public int getSrcActiveMode() {
        return srcActiveMode;
    }
}
