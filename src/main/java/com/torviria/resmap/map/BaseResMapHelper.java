/*
 * Maps a resource id to a sibling resource whose entry name comes from the subclass's
 * getTargetResName, looking it up by name in the same type and package and caching both hits and
 * misses.
 */
package com.torviria.resmap.map;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.torviria.core.utils.VLogUtils;
import com.torviria.resmap.attr.ParserUtil;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("RestrictedApi")
public abstract class BaseResMapHelper implements MapInterface{

    private static final String TAG = "BaseResMap";
    // <原id，目标id>
    private final SparseIntArray targetResMap = new SparseIntArray();

    private final Set<Integer> noTargetResMap = new HashSet<>();

    /*
     * 获取目标id
     */
    @Override
    public final int getMapId(Resources res, int id) {
        if (!enableMap() || !ParserUtil.isValidResId(id)) {
            return id;
        }
        if (noTargetResMap.contains(id)) {
            return id;
        }
        // SparseIntArray.get returns 0 for absent keys, so 0 means not yet resolved rather than a
        // mapped target.
        int targetId = targetResMap.get(id);
        if(targetId != 0){
            return targetId;
        }
        String name = res.getResourceEntryName(id);
        String targetName = getTargetResName(name);
        // An empty target name is remembered as a miss so later calls skip the name lookup.
        if (TextUtils.isEmpty(targetName)) {
            noTargetResMap.add(id);
            return id;
        }
        // Example: drawable btn_bg with target btn_bg_4_pad yields that drawable's id; a 0 result
        // falls back to id and is cached as a miss.
        int target = res.getIdentifier(targetName, res.getResourceTypeName(id), res.getResourcePackageName(id));
        if(target != 0){
            targetResMap.put(id, target);
        } else {
            target = id;
            noTargetResMap.add(id);
        }

        if (VLogUtils.sIsDebugOn) {
            VLogUtils.d(TAG, "getMapId(), resName:" + name + ", target:" + targetName + ",  find?:" + (target != id));
        }

        return target;
    }

    /**
     * 是否开启替换成目标id功能
     */
    protected boolean enableMap() {
        return true;
    }


    /**
     * 获取目标资源名
     */
    protected abstract String getTargetResName(String name);


}
