package com.vivo.widget.hover;

/**
 * Resource ids for shadow backgrounds; hover views start with the light one.
 */
public abstract class R$color {
	public static final int vigour_shadow_dark_background = 2131034654;

	public static final int vigour_shadow_light_background = 2131034655;

}
