/*
 * Callback contract for responsive components, receiving window state on binding and on
 * configuration changes; getResponsiveContext returns null unless overridden.
 */
package com.torviria.widget.responsive;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;

/**
 * 响应式接口
 */
public interface IResponsive {

    void onBindResponsive(ResponsiveState windowState);

    void onResponsiveLayout(Configuration newConfig, ResponsiveState windowState, boolean isBindResponsiveChange);

    Activity getResponsiveSubject();

    default Context getResponsiveContext() {
        return null;
    }

}
