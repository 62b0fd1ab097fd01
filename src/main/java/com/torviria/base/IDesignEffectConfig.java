package com.torviria.base;

/**
 * VDesign框架集成,设计效果配置的统一接口
 */
public interface IDesignEffectConfig{

}
