/*
 * Value object for one light command: a type, a position, a state, a pointer collection and a
 * reason. The constructor keeps the pointers reference as passed, without copying it. toString
 * prints only the fields that belong to the command's type.
 */
package com.vivo.fastrenderengine.touchlight;

import com.vivo.fastrenderengine.controller.MathUtils;

import java.util.Collection;

public final class LightCommand {
    public final int type;
    public final Collection pointers;
    public final float x;
    public final float y;
    public final int state;
    public final String reason;

    public LightCommand(int type, float x, float y, int state, Collection pointers, String reason) {
        this.type = type;
        this.x = x;
        this.y = y;
        this.state = state;
        this.pointers = pointers;
        this.reason = reason;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("LightCommand{type=");
        sb.append(LightTypeNames.nameOf(this.type));
        // the type constant is mapped to its position among the command types
        switch (MathUtils.decrementChecked(this.type)) {
            // Position commands print only x and y.
            case 0:
                sb.append(", x=").append(this.x);
                sb.append(", y=").append(this.y);
                break;
            case 1:
                // A null collection prints as 0 pointers, so this branch never throws.
                sb.append(", pointers=").append(this.pointers != null ? this.pointers.size() : 0);
                break;
            case 2:
                sb.append(", state=").append(LightStateNames.nameOf(this.state));
                // Unlike the branch above, a null collection leaves the pointer count out
                // entirely. A type matching no case prints only its name.
                if (this.pointers != null) {
                    sb.append(", pointers=").append(this.pointers.size());
                }
                break;
            case 3:
                sb.append(", reason=").append(this.reason);
                break;
        }
        sb.append('}');
        return sb.toString();
    }
}
