package com.vivo.fastrenderengine.ambient;

import android.content.Context;

import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.utils.LogUtils;

import java.util.HashMap;

public final class DiffuseLightEffect extends BaseCanvasEffect {
    
    private static final String TAG = "DiffuseLightEffect";
    
    public static final float[] WEIGHTS_PRIMARY = {0.4f, 0.3f, 0.75f, 0.2f, 0.06f};
    
    public static final float[] WEIGHTS_SECONDARY = {0.2f, 0.08f, 0.2f, 0.2f, 0.25f};
    
    public final Context context;
    
    public final HashMap cache = new HashMap(2);
    
    public DiffuseLightEffect(Context context) {
        super(context);
        this.context = context;
    }
    
    /**
     * Lets the base class handle the size change, then logs the new and old sizes.
     *
     * @param width The new width.
     * @param height The new height.
     * @param oldw The previous width.
     * @param oldh The previous height.
     */
    @Override
    public final void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Runs after super, so the base class handles the size first. For example, going to
        // 1080x2400 from 0x0 logs "onSizeChanged:1080 h2400oldw 0 oldh0".
        LogUtils.d(TAG, LogMessageBuilder.buildMessage("onSizeChanged:", width, " h", height, "oldw ")
                .append(oldw).append(" oldh").append(oldh).toString());
    }
}
