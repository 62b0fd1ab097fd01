/*
 * Whenever the circle node is resized, keeps the scan circle sized to the node's height and parks
 * it outside the starting edge.
 */
package com.vivo.fastrenderengine.effect4;

import com.vivo.fastrenderengine.canvasrender.CanvasRender;
import com.vivo.fastrenderengine.utils.LogUtils;

public final class ScanSizeChangedListener implements CanvasRender.OnSizeChangedListener {
    private static final String TAG = "ScanLightEffect";

    public final ScanLightEffect scanLight;

    public ScanSizeChangedListener(ScanLightEffect scanLight) {
        this.scanLight = scanLight;
    }

    @Override
    public void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        LogUtils.i(TAG, "[onSizeChanged] w:" + width + ",h:" + height
                + ", oldw:" + oldWidth + ", oldh:" + oldHeight
                + ", mIsScanRightToLeft:" + scanLight.scanRightToLeft);
        scanLight.centerY = height / 2.0f;
        // Height 200 gives centerY 100 and, with radiusRatio 1.2, radius 120, so the circle is
        // taller than the node.
        scanLight.radius = scanLight.centerY * scanLight.radiusRatio;
        if (scanLight.scanRightToLeft) {
            // The right-hand start uses the effect's width, not the node width passed in.
            scanLight.position = scanLight.getWidth() + scanLight.radius;
        } else {
            scanLight.position = -scanLight.radius;
        }
        scanLight.setLightPosition(scanLight.position, scanLight.centerY, scanLight.radius);
    }
}
