package com.torviria.base;

/**
 * VDesign框架集成,组件委托实例的统一接口
 */
public interface IDesignDelegate {
}
