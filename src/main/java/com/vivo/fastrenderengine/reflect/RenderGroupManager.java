/*
 * Keeps render groups in an insertion-ordered map and answers two queries over it: a one-line
 * debug description of every group, and the drawable nodes for one direction and slot.
 * ReflectLightEffect calls collectRenderNodes while drawing, so insertion order sets the order
 * those nodes are drawn in.
 */
package com.vivo.fastrenderengine.reflect;

import android.graphics.RenderNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 渲染组管理器
 *
 * 所有组数据由 groups LinkedHashMap 管理
 */
public final class RenderGroupManager {
    /** 渲染组Map */
   public final LinkedHashMap groups = new LinkedHashMap();

    /**
     * Both renderNodes[0] and renderNodes[1] are read directly, so each group needs an array of at
     * least two entries; a null slot prints false.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder("[");
        for (Map.Entry e : (Set<Map.Entry>) groups.entrySet()) {
            RenderGroup g = (RenderGroup) e.getValue();
            sb.append("(key=").append(e.getKey());
            sb.append(" gid=").append(g.groupId);
            sb.append(" dir=").append(g.direction);
            sb.append(" visible=").append(g.visible);
            sb.append(" drawUnion=").append(g.drawUnion);
            sb.append(" gradHasDL=")
                    .append(g.renderNodes[0] != null && g.renderNodes[0].hasDisplayList());
            sb.append(" edgeHasDL=")
                    .append(g.renderNodes[1] != null && g.renderNodes[1].hasDisplayList());
            sb.append(")");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Collects all visible render nodes matching direction and nodeIndex.
     *
     * @param direction      filter by group direction (0 or 1)
     * @param nodeIndex render-node slot index, used by RenderGroup#getRenderNode(int)
     * @param outList2        reusable output list (cleared internally)
     */
    public final void collectRenderNodes(int direction, int nodeIndex, ArrayList outList2) {
        // A reused list is cleared first so it holds only this call's results; a null list gets a
        // local one the caller never sees.
        ArrayList outList = outList2;
        if (outList == null) outList = new ArrayList();
        else outList.clear();
        for (Object item : groups.values()) {
            RenderGroup g = (RenderGroup) item;
            if (g.visible && g.direction == direction) {
                RenderNode rn = g.getRenderNode(nodeIndex);
                // Nodes without a recorded display list are skipped, so an empty result tells
                // drawGroup nothing has been recorded yet.
                if (rn != null && rn.hasDisplayList()) {
                    outList.add(rn);
                }
            }
        }
    }
}
