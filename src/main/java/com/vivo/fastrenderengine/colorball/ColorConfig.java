package com.vivo.fastrenderengine.colorball;

/**
 * Key of the plate colour filter table: the colour-plate type (vividness), the plate id and
 * whether HDR is on. Equal keys find the same filter.
 */
public final class ColorConfig {
    public int vividness;
    public final int plateId;
    public final boolean hdr;

    public ColorConfig(int vividness, int plateId, boolean hdr) {
        this.vividness = vividness;
        this.plateId = plateId;
        this.hdr = hdr;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ColorConfig)) {
            return false;
        }
        ColorConfig other = (ColorConfig) o;
        return vividness == other.vividness && plateId == other.plateId && hdr == other.hdr;
    }

    @Override
    public int hashCode() {
        return (vividness * 31 + plateId) * 31 + (hdr ? 1 : 0);
    }

    @Override
    public String toString() {
        return "ColorConfig(vividness=" + vividness + ", plateId=" + plateId + ", hdr=" + hdr + ")";
    }
}
