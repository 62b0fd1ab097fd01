package com.vivo.widget.hover;

/**
 * Resource id for the pointer radius dimension, not a pixel value.
 */
public abstract class R$dimen {
	public static final int vigour_pointer_radius = 2131100675;

}
