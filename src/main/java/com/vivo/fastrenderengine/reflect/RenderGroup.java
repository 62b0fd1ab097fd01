package com.vivo.fastrenderengine.reflect;

import android.graphics.Rect;
import android.graphics.RenderNode;

/**
 * 渲染组
 *
 * 每个渲染组封装一组渲染节点，
 * 通过 direction 区分方向 0 和方向 1
 */
public abstract class RenderGroup {
    /** 渲染组 id */
    public int groupId;
    /** 方向：0 或 1 */
    public int direction;
    /** 当前是否可见 */
    public boolean visible;
    /** 渲染节点数组：[0]=渐变节点，[1]=边缘节点 */
    public RenderNode[] renderNodes;
    /** 所有渲染节点的可见区域联合矩形 */
    public Rect drawUnion;

   /**
    * Index 0 is the gradient slot and 1 is the edge slot. ReflectLightEffect also asks for slot 2,
    * which it draws without a mask.
    */
   public abstract RenderNode getRenderNode(int index);
}
