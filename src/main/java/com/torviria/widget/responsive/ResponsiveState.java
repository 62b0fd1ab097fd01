/*
 * Holds one responsive-layout snapshot in mutable form, filled by the calculators through chained
 * setters that each return this. The grid layout is derived rather than set directly:
 * setWindowWidth builds it from the width together with the height and window status already
 * stored, so those must be set first. setTo copies only the classification fields, and toString
 * prints only positive values and a non-null grid.
 */
package com.torviria.widget.responsive;

import android.content.Context;
import android.view.Display;

import com.torviria.core.utils.VRomVersionUtils;

/**
 * 响应式布局状态类，提供获取和设置响应式相关参数的方法<br>
 *
 */
public class ResponsiveState {
    public int mWindowStatus;                   // 窗口大小状态
    public int mDeviceType;                    // 设备类型 DeviceType
    /**
     * These three fields have no setters here; they are public, default to 0, and toString omits
     * them while they stay 0.
     */
    public int mCustomModel;                   // 响应式自定义状态，用于业务自定义分档相关内容
    public int mRomVersion;                    // rom版本号
    public int mBreakPointCategory;            // 当前的断点分类
    public Display mDisplay;                   // 窗口使用的展示信息
    public int mProportion;                    // 窗口占屏幕的比例
    public int mRotation;                      // 屏幕旋转方向
    public int mOrientation;                   // 窗口横竖屏状态
    public int mWindowWidth;                   // 窗口宽度信息
    public int mWindowHeight;                   // 窗口高度信息
    public GridLayout mGridLayout;             // 网格系统信息

    /**
     * 获取窗口大小状态
     * @return 窗口大小状态
     */
    public int getWindowStatus() {
        return mWindowStatus;
    }

    /**
     * 获取设备类型 DeviceType
     * @return 当前设备类型
     */
    public int getDeviceType() {
        return mDeviceType;
    }

    /**
     * 获取rom版本
     * @return rom版本
     */
    public int getRomVersion() {
        return mRomVersion;
    }

    /**
     * 获取当前的断点类型
     * @return 当前的断点类型
     */
    public int getBreakPointCategory() {
        return mBreakPointCategory;
    }

    /**
     * 获取当前的自定义状态，用于业务自定义分档相关内容
     * @return 响应式自定义状态
     */
    public int getCustomModel() {
        return mCustomModel;
    }

    /**
     * 获取当前窗口的宽度
     * @return 窗口宽度
     */
    public int getWindowWidth() {
        return mWindowWidth;
    }

    /**
     * 获取当前窗口的高度
     * @return 窗口高度
     */
    public int getWindowHeight() {
        return mWindowHeight;
    }

    /**
     * 设置当前窗口的大小状态
     * @param windowState 窗口大小状态
     */
    public ResponsiveState setWindowStatus(int windowState) {
        this.mWindowStatus = windowState;
        return this;
    }

    /**
     * 设置当前窗口的设备
     * @param deviceType 设备类型 DeviceType
     */
    public ResponsiveState setDeviceType(int deviceType) {
        this.mDeviceType = deviceType;
        return this;
    }

    public ResponsiveState setDisplay(Display display) {
        this.mDisplay = display;
        return this;
    }

    public ResponsiveState setProportion(int proportion) {
        this.mProportion = proportion;
        return this;
    }

    public ResponsiveState setRotation(int rotation) {
        this.mRotation = rotation;
        return this;
    }

    public ResponsiveState setOrientation(int orientation) {
        this.mOrientation = orientation;
        return this;
    }

    /**
     * Stores the width, then immediately builds a new grid layout from the current height and
     * status, so calling this before setWindowHeight or setWindowStatus uses zero or stale values.
     * The last argument is true only for status 256 when the style check returns false.
     */
    public ResponsiveState setWindowWidth(Context context,int windowWidth) {
        this.mWindowWidth = windowWidth;
        this.mGridLayout = GridSystem.get().createGridLayout(this, context,mWindowWidth,mWindowHeight,!VRomVersionUtils.isDomesticStyle16(context) && mWindowStatus == 256);
        return this;
    }
    /**
     * Does not rebuild the grid layout, so call it before setWindowWidth.
     */
    public ResponsiveState setWindowHeight(int mWindowHeight) {
        this.mWindowHeight = mWindowHeight;
        return this;
    }
    public GridLayout getGridLayout() {
        return mGridLayout;
    }

    @Override
    public String toString() {
        StringBuffer builder = new StringBuffer();
        builder.append("{");
        // Each part is appended only when positive or non-null, so zero fields, such as status 0
        // from the context-only path, leave no trace in the text.
        if (mWindowStatus > 0) {
            builder.append(" window = ");
            builder.append(mWindowStatus);
        }
        if (mDeviceType > 0) {
            builder.append(", device = ");
            builder.append(mDeviceType);
        }
        if (mRomVersion > 0) {
            builder.append(", rom = ");
            builder.append(mRomVersion);
        }
        if (mBreakPointCategory > 0) {
            builder.append(", category = ");
            builder.append(mBreakPointCategory);
        }
        if (mCustomModel > 0) {
            builder.append(", model = ");
            builder.append(mCustomModel);
        }
        if (mWindowWidth > 0) {
            builder.append(", windowWidth = ");
            builder.append(mWindowWidth);
        }
        if (mWindowHeight > 0) {
            builder.append(", windowHeight = ");
            builder.append(mWindowHeight);
        }
        if (mGridLayout != null) {
            builder.append(", gridSystem = ");
            builder.append(mGridLayout.toString());
        }
        builder.append('}');
        String result = builder.toString();
        builder.setLength(0);
        return result;
    }

    /**
     * 拷贝内容，只拷贝除了窗口宽度，等以外的其他的数据<br>
     * @param response 目标数据
     */
    public void setTo(ResponsiveState response) {
        // Copies status, device type, ROM version, breakpoint category and custom model; display,
        // proportion, rotation, orientation, width, height and grid stay as they were, so the grid
        // is not rebuilt for the copied status. A null response leaves this object unchanged.
        if (response != null) {
            this.mWindowStatus = response.getWindowStatus();
            this.mDeviceType = response.getDeviceType();
            this.mRomVersion = response.getRomVersion();
            this.mBreakPointCategory = response.getBreakPointCategory();
            this.mCustomModel = response.getCustomModel();
        }
    }

}
