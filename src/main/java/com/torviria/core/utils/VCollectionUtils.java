/*
 * Null-tolerant helpers for lists, collections and arrays. Lookups return null, or a default the
 * caller gives, when the container is null or the index is out of range, and the size helpers
 * count null as 0.
 */
package com.torviria.core.utils;

import java.util.Collection;
import java.util.List;

public abstract class VCollectionUtils {

    public static Object getItem(List datas, int index) {
        if (null != datas && index >= 0 && index < datas.size()) {
            return datas.get(index);
        }
        return null;
    }

    public static int getItem(int[] datas, int index, int nULL) {
        if (null != datas && index >= 0 && index < datas.length) {
            return datas[index];
        }
        return nULL;
    }

    public static float getItem(float[] datas, int index, float nULL) {
        if (null != datas && index >= 0 && index < datas.length) {
            return datas[index];
        }
        return nULL;
    }

    public static boolean isEmpty(Collection col) {
        if (null == col) return true;
        return col.size() > 0 ? false : true;
    }

    public static int size(Collection col) {
        return null == col ? 0 : col.size();
    }

    public static int size(Object[] objects) {
        return null == objects ? 0 : objects.length;
    }

    public static int size(int[] objects) {
        return null == objects ? 0 : objects.length;
    }

    public static int size(float[] objects) {
        return null == objects ? 0 : objects.length;
    }

    /**
     * Skipped when both arguments are the same object, because clearing it first would leave
     * nothing to copy back.
     */
    public static void clearAndAddAll(Collection toCollection, Collection fromCollection) {
        if (toCollection != null && fromCollection != null && toCollection != fromCollection) {
            toCollection.clear();
            toCollection.addAll(fromCollection);
        }
    }


    /**
     * An index equal to the size appends. With three items, index 3 adds a fourth, while index 1
     * removes the item at 1 and inserts the new one there. Indexes below 0 or above the size only
     * log a warning.
     */
    public static void replaceIndex(List list, int replaceIndex, Object object) {
        if (list != null && replaceIndex <= size(list) && replaceIndex >= 0) {
            if (replaceIndex < size(list)) {
                //如果小于size值直接删除，否则直接增加
                list.remove(replaceIndex);
            }
            list.add(replaceIndex, object);
        } else {
            VLogUtils.w("VCollectionUtils", "updateIndex: the index is not exit list");
        }
    }
}
