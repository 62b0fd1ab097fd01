/*
 * Describes one registered preset icon: its type, the version it belongs to and its drawable
 * resource id.
 */
package com.torviria.widget.toolbar;

import java.util.Objects;

public class VToolbarDefaultIconInfo {
    private int iconType;
    private float romversion;
    private int iconResId;



    public VToolbarDefaultIconInfo(int iconType, float romversion, int iconResId) {
        this.iconType = iconType;
        this.romversion = romversion;
        this.iconResId=iconResId;
    }

    /**
     * Equality uses type and version only, leaving out iconResId, so two entries that differ only
     * in drawable are the same map key. hashCode uses the same two fields to stay consistent.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        } else if (!(object instanceof VToolbarDefaultIconInfo)) {
            return false;
        }
        VToolbarDefaultIconInfo bindKeyHolder = (VToolbarDefaultIconInfo)object;
        if (this.iconType != bindKeyHolder.iconType) {
            return false;

        } else if(this.romversion != bindKeyHolder.romversion){
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hash(iconType, romversion);
    }

    public int getIconType() {
        return iconType;
    }

    public float getRomversion() {
        return romversion;
    }

    public int getIconResId() {
        return iconResId;
    }


}
