package com.vivo.widget.hover;

/**
 * Ids in each set are consecutive from 01 to 09, and light follows dark, so light_0N is dark_0N
 * plus nine: 2131165532 + 9 = 2131165541.
 */
public abstract class R$drawable {
	public static final int vigour_arrow_dark_01 = 2131165532;

	public static final int vigour_arrow_dark_02 = 2131165533;

	public static final int vigour_arrow_dark_03 = 2131165534;

	public static final int vigour_arrow_dark_04 = 2131165535;

	public static final int vigour_arrow_dark_05 = 2131165536;

	public static final int vigour_arrow_dark_06 = 2131165537;

	public static final int vigour_arrow_dark_07 = 2131165538;

	public static final int vigour_arrow_dark_08 = 2131165539;

	public static final int vigour_arrow_dark_09 = 2131165540;

	public static final int vigour_arrow_light_01 = 2131165541;

	public static final int vigour_arrow_light_02 = 2131165542;

	public static final int vigour_arrow_light_03 = 2131165543;

	public static final int vigour_arrow_light_04 = 2131165544;

	public static final int vigour_arrow_light_05 = 2131165545;

	public static final int vigour_arrow_light_06 = 2131165546;

	public static final int vigour_arrow_light_07 = 2131165547;

	public static final int vigour_arrow_light_08 = 2131165548;

	public static final int vigour_arrow_light_09 = 2131165549;

}
