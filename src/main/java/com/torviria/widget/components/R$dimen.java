package com.torviria.widget.components;

/**
 * Dimension resource IDs. getDimension, getDimensionPixelSize and getDimensionPixelOffset return
 * pixels for the current display density, so the same ID yields different numbers on different
 * devices.
 */
public abstract class R$dimen {
    public static final int globaltheme_moveboolbutton_bottompadding = 0x7f06005b;
    public static final int globaltheme_moveboolbutton_toppadding = 0x7f06005c;
    public static final int moveboolbutton_bg_off_width = 0x7f060064;
    public static final int moveboolbutton_bg_off_width_vos7_0 = 0x7f060065;
    public static final int moveboolbutton_bg_on_height = 0x7f060066;
    public static final int moveboolbutton_bg_on_height_vos7_0 = 0x7f060067;
    /**
     * These unsuffixed moveboolbutton entries sit apart from the vcomponents ones below, which
     * carry a version suffix on every name.
     */
    public static final int moveboolbutton_radius_endX = 0x7f060068;
    public static final int moveboolbutton_thumb_maxR = 0x7f060069;
    public static final int moveboolbutton_thumb_minR = 0x7f06006a;
    public static final int moveboolbutton_thumb_off_feedback_radius = 0x7f06006b;
    public static final int moveboolbutton_thumb_on_feedback_radius = 0x7f06006c;
    public static final int torviria_progress_mtrl_progress_indicator_inset = 0x7f06022f;
    public static final int torviria_progress_mtrl_progress_track_thickness = 0x7f060231;
    public static final int torviria_progress_mtrl_progress_track_trackcorner_radius = 0x7f060232;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_height_rom15_0 = 0x7f060282;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_height_vos7_0 = 0x7f060284;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_height_rom15_0 = 0x7f060285;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_height_vos6_0 = 0x7f060286;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_height_vos7_0 = 0x7f060287;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_line_width_rom15_0 = 0x7f060288;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos6_0 = 0x7f060289;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_off_line_width_vos7_0 = 0x7f06028a;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_width_rom15_0 = 0x7f06028b;
    public static final int torviria_vcomponents_vmoveboolbutton_bg_width_vos7_0 = 0x7f06028d;
    /**
     * The rom16_0 suffix appears only on the diffuse light entries.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_diffuse_light_blur_radius_rom16_0 = 0x7f06028e;
    public static final int torviria_vcomponents_vmoveboolbutton_diffuse_light_blur_radius_vos7_0 = 0x7f06028f;
    public static final int torviria_vcomponents_vmoveboolbutton_diffuse_light_offset_xy_rom16_0 = 0x7f060290;
    /**
     * hot_zoon is part of the resource name as spelled. getIdentifier or any other name-based
     * lookup must match it exactly.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_padding_left_rom15_0_hot_zoon = 0x7f060293;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_left_vos6_0 = 0x7f060294;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_left_vos7_0 = 0x7f060295;
    /**
     * Right padding exists only as a vos7_0 entry, while left padding has rom15_0_hot_zoon, vos6_0
     * and vos7_0 variants.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_padding_right_vos7_0 = 0x7f060296;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_top_rom15_0_hot_zoon = 0x7f060298;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_top_vos6_0 = 0x7f060299;
    public static final int torviria_vcomponents_vmoveboolbutton_padding_top_vos7_0 = 0x7f06029a;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_line_width_rom15_0 = 0x7f06029b;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_line_width_vos6_0 = 0x7f06029c;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_line_width_vos7_0 = 0x7f06029d;
    /**
     * Ring radii come in off and on pairs for each of rom15_0, vos6_0 and vos7_0.
     */
    public static final int torviria_vcomponents_vmoveboolbutton_ring_off_r_rom15_0 = 0x7f06029e;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_off_r_vos6_0 = 0x7f06029f;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_off_r_vos7_0 = 0x7f0602a0;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_on_r_rom15_0 = 0x7f0602a1;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_on_r_vos6_0 = 0x7f0602a2;
    public static final int torviria_vcomponents_vmoveboolbutton_ring_on_r_vos7_0 = 0x7f0602a3;
    public static final int torviria_vcomponents_vos5moveboolbutton_bg_height_vos5_0 = 0x7f0602a4;
    public static final int torviria_vcomponents_vos5moveboolbutton_bg_width_vos5_0 = 0x7f0602a5;
    public static final int torviria_vcomponents_vos5moveboolbutton_height_vos5_0 = 0x7f0602a6;
    public static final int torviria_vcomponents_vprogressbar_circle_size = 0x7f0602ab;
    public static final int torviria_vcomponents_vprogressbar_horizontal_height = 0x7f0602af;
}
