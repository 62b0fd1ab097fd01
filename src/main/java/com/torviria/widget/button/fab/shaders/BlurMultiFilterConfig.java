package com.torviria.widget.button.fab.shaders;

import java.util.List;

/**
 * 滤镜效果参数配置，包含三组滤镜参数和模糊参数、最终透明度和融合类型。<p>
 */
public class BlurMultiFilterConfig {
  /** 三组滤镜效果 */
  public BlurMultiFilterParamsData[] blurParams = {
      new BlurMultiFilterParamsData(0, new int[]{255, 255, 255}, 0f),
      new BlurMultiFilterParamsData(0, new int[]{255, 255, 255}, 0f),
      new BlurMultiFilterParamsData(0, new int[]{255, 255, 255}, 0f)
  };
  /** 模糊 */
  public float blurValue = 0.04f;
  /** 饱和度 */
  public float saturation = 0f;
  /** 最终透明度 */
  public float finalOpacity = 1.0f;
  /** 最终融合模式 */
  public int finalFusion = 0;
  /** 参数 */
  public List filterParams;
}
