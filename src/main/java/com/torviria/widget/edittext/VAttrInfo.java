/*
 * Holds a default resource id and a user-supplied id for one attribute, with the userSet flag
 * choosing between them in getMergeId; -1 marks an id as unset.
 */
package com.torviria.widget.edittext;

import android.content.Context;

public class VAttrInfo {
    public Context mContext;
    public int defaultId = -1;
    public int usersetId = -1;
    public boolean userSet;

    public boolean hasUserSet() {
        return this.userSet;
    }

    public VAttrInfo(Context context) {
        this.mContext = context;
    }

    public boolean useDefault() {
        return !hasUserSet() && this.defaultId != -1;
    }

    /**
     * Clears only the flag and keeps usersetId, so getMergeId falls back to defaultId until
     * userSet is set again.
     */
    public static void resetUserSet(VAttrInfo... vAttrInfoArr) {
        if (vAttrInfoArr == null || vAttrInfoArr.length == 0) {
            return;
        }
        for (VAttrInfo vAttrInfo : vAttrInfoArr) {
            vAttrInfo.userSet = false;
        }
    }

    public int getMergeId() {
        return this.userSet ? this.usersetId : this.defaultId;
    }
}
