/*
 * Holds start and end angles in degrees for the four corners, written by VisibleArc.updateRange
 * and read back as plain fields; visibleArc refers to the owning arc.
 */
package com.vivo.fastrenderengine.effect3;

public final class TransitionRange {
    public float blEnd;
    public float blStart;
    public float brEnd;
    public float brStart;
    public final VisibleArc visibleArc;
    public float tlEnd;
    public float tlStart;
    public float trEnd;
    public float trStart;

    /**
     * Keeps the owner; VisibleArc creates one per instance.
     */
    public TransitionRange(VisibleArc visibleArc) {
        this.visibleArc = visibleArc;
    }

    @Override
    public final String toString() {
        return "TransitionRange{trStart=" + this.trStart + ", trEnd=" + this.trEnd + ", brStart=" + this.brStart + ", brEnd=" + this.brEnd + ", blStart=" + this.blStart + ", blEnd=" + this.blEnd + ", tlStart=" + this.tlStart + ", tlEnd=" + this.tlEnd + '}';
    }
}
