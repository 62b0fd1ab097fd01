package com.vivo.systemlighteffect.touch;

import android.view.MotionEvent;

/**
 * 触摸事件处理接口。
 * 实现此接口以接收命中容器的分发事件。
 */
public interface TouchLightEventHandler {

    /** 是否启用事件响应（返回 false 时跳过分发） */
    boolean isEnabled();

    /**
     * 接收 local 坐标系下的触摸事件。
     */
    boolean onTouchEvent(MotionEvent event);
}
