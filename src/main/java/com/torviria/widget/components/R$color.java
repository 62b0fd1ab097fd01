package com.torviria.widget.components;

/**
 * Holds only compile-time int constants naming color resources, and is declared abstract so it is
 * never instantiated. Each field is static final with a constant initializer, so Java copies the
 * value into every class that reads it. A changed ID therefore reaches a caller only once that
 * caller is recompiled too.
 */
public abstract class R$color {
    /**
     * Each value is a packed resource ID in the 0x7f application package and must be resolved
     * through Resources or ContextCompat. Passed where an ARGB color int is expected, it paints a
     * meaningless color.
     */
    public static final int torviria_progressbar_circle_color_rom14_0 = 0x7f0500a8;
    public static final int torviria_progressbar_horizontal_background_rom13_5 = 0x7f0500ae;
    public static final int torviria_progressbar_horizontal_background_rom15_0 = 0x7f0500b0;
    public static final int torviria_progressbar_horizontal_progress_rom13_5 = 0x7f0500b4;
    public static final int torviria_progressbar_horizontal_progress_rom15_0 = 0x7f0500b5;
    public static final int torviria_progressbar_horizontal_second_color_rom13_5 = 0x7f0500b8;
    public static final int torviria_progressbar_point_color_rom14_0 = 0x7f0500bc;
    /**
     * The moveboolbutton colors come in begin and end pairs for bg, ring and thumb, with day_mode,
     * night_mode and plain variants. Each is a separate ID, so asking for one never falls back to
     * another.
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_day_mode_rom14_0 = 0x7f0500de;
    /**
     * Only bg and ring have a high_contrast_mode entry in this family; thumb has none.
     */
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_high_contrast_mode_vos7_0 = 0x7f0500df;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_night_mode_rom14_0 = 0x7f0500e0;
    public static final int torviria_vcomponents_moveboolbutton_bg_beginColor_rom14_0 = 0x7f0500e2;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_day_mode_rom14_0 = 0x7f0500e4;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_night_mode_rom14_0 = 0x7f0500e6;
    public static final int torviria_vcomponents_moveboolbutton_bg_endColor_rom14_0 = 0x7f0500e9;
    /**
     * Loading colors appear only with the rom15_0 suffix.
     */
    public static final int torviria_vcomponents_moveboolbutton_loading_beginColor_rom15_0 = 0x7f0500eb;
    public static final int torviria_vcomponents_moveboolbutton_loading_endColor_rom15_0 = 0x7f0500ec;
    public static final int torviria_vcomponents_moveboolbutton_loading_ring_endColor_rom15_0 = 0x7f0500ed;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_day_mode_rom14_0 = 0x7f0500ee;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_high_contrast_mode_vos7_0 = 0x7f0500f0;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_night_mode_rom14_0 = 0x7f0500f1;
    public static final int torviria_vcomponents_moveboolbutton_ring_beginColor_rom14_0 = 0x7f0500f3;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_day_mode_rom14_0 = 0x7f0500f5;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_night_mode_rom14_0 = 0x7f0500f8;
    public static final int torviria_vcomponents_moveboolbutton_ring_endColor_rom14_0 = 0x7f0500fb;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_day_mode_rom14_0 = 0x7f0500fd;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_night_mode_rom14_0 = 0x7f0500ff;
    public static final int torviria_vcomponents_moveboolbutton_thumb_beginColor_rom14_0 = 0x7f050101;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_day_mode_rom14_0 = 0x7f050103;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_night_mode_rom14_0 = 0x7f050105;
    public static final int torviria_vcomponents_moveboolbutton_thumb_endColor_rom14_0 = 0x7f050107;
    /**
     * The vmoveboolbutton family is distinct from moveboolbutton above, and none of their IDs
     * overlap.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_day_mode_vos7_0 = 0x7f05010a;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_night_mode_vos7_0 = 0x7f05010b;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_beginColor_vos6_0 = 0x7f05010c;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_endColor_vos6_0 = 0x7f05010e;
    /**
     * The material color has day and night siblings but, unlike its neighbours, no version suffix.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_material_color = 0x7f050110;
    public static final int torviria_vcomponents_vmoveboolbutton_material_color_day = 0x7f050111;
    public static final int torviria_vcomponents_vmoveboolbutton_material_color_night = 0x7f050112;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_day_mode_vos6_0 = 0x7f050113;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_night_mode_vos6_0 = 0x7f050114;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_beginColor_vos6_0 = 0x7f050115;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_endColor_vos6_0 = 0x7f050117;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_day_mode_vos6_0 = 0x7f050119;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_night_mode_vos6_0 = 0x7f05011a;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_vos6_0 = 0x7f05011b;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_beginColor_vos7_0 = 0x7f05011c;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_day_mode_vos6_0 = 0x7f05011d;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_night_mode_vos6_0 = 0x7f05011e;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_vos6_0 = 0x7f05011f;
    public static final int torviria_vcomponents_vmoveboolbutton_thumb_endColor_vos7_0 = 0x7f050120;
    /**
     * The vos5 family has only plain begin and end colors, with no day or night variants.
     */
    public static final int torviria_vcomponents_vos5moveboolbutton_bg_beginColor_vos5_0 = 0x7f050121;
    public static final int torviria_vcomponents_vos5moveboolbutton_bg_endColor_vos5_0 = 0x7f050122;
    public static final int torviria_vcomponents_vos5moveboolbutton_ring_beginColor_vos5_0 = 0x7f050123;
    public static final int torviria_vcomponents_vos5moveboolbutton_ring_endColor_vos5_0 = 0x7f050124;
    public static final int torviria_vcomponents_vos5moveboolbutton_thumb_beginColor_vos5_0 = 0x7f050125;
    public static final int torviria_vcomponents_vos5moveboolbutton_thumb_endColor_vos5_0 = 0x7f050126;
    /**
     * These names spell begin_color and end_color with an underscore, unlike beginColor above. A
     * lookup by name must use the exact spelling.
     */
    public static final int torviria_vmoveboolbutton_bg_begin_color_rom13_5 = 0x7f050154;
    public static final int torviria_vmoveboolbutton_bg_end_color_rom13_5 = 0x7f050155;
    public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_rom14_0 = 0x7f050156;
    public static final int torviria_vmoveboolbutton_globaltheme_loadingColor_vos5_0 = 0x7f050157;
    public static final int torviria_vmoveboolbutton_ring_begin_color_rom13_5 = 0x7f050158;
    public static final int torviria_vmoveboolbutton_ring_end_color_rom13_5 = 0x7f050159;
    public static final int torviria_vmoveboolbutton_thumb_begin_color_rom13_5 = 0x7f05015a;
    public static final int torviria_vmoveboolbutton_thumb_end_color_rom13_5 = 0x7f05015b;
    /**
     * IDs rise in declaration order because the resource build assigns them, not hand edits.
     */
    public static final int torviria_vprogressbar_horizontal_progress_fos14_0 = 0x7f05015e;
}
