package com.torviria.widget.edittext;

/**
 * Dimension resource ids, resolved through VResUtils at run time. Names ending rom13_5 and rom15_0
 * are separate resources. Each value must match the packaged resource table.
 */
public abstract class R$dimen {

    public static final int torviria_vedittext_bg_stroke_bottomline_height_rom13_5 = 2131100338;

    public static final int torviria_vedittext_bg_stroke_bottomline_height_rom15_0 = 2131100339;

    public static final int torviria_vedittext_bg_stroke_bottomline_paddingbottom_rom13_5 = 2131100340;

    public static final int torviria_vedittext_bg_stroke_round_height_rom13_5 = 2131100342;

    public static final int torviria_vedittext_bg_stroke_round_height_rom15_0 = 2131100343;

    public static final int torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom13_5 = 2131100344;

    public static final int torviria_vedittext_bg_tablet_stroke_bottomline_paddingbottom_rom15_0 = 2131100345;

    public static final int torviria_vedittext_corner_radius_leve0_rom13_5 = 2131100347;

    public static final int torviria_vedittext_corner_radius_leve1_rom13_5 = 2131100348;

    public static final int torviria_vedittext_corner_radius_leve2_rom13_5 = 2131100349;

    public static final int torviria_vedittext_corner_radius_leve3_rom13_5 = 2131100350;

    public static final int torviria_vedittext_fillet_l_value_rom15_0 = 2131100351;

    public static final int torviria_vedittext_fillet_m_value_rom15_0 = 2131100352;

    public static final int torviria_vedittext_fillet_s_value_rom15_0 = 2131100353;

    public static final int torviria_vedittext_fillet_xl_value_rom15_0 = 2131100354;

    public static final int torviria_vedittext_high_ascender_language_min_height_vos7_0 = 2131100355;

    public static final int torviria_vedittext_tablet_bg_stroke_bottomline_height_rom13_5 = 2131100359;

    public static final int torviria_vedittext_tablet_bg_stroke_bottomline_height_rom15_0 = 2131100360;

    public static final int torviria_vedittext_tablet_text_size_rom13_5 = 2131100361;

    public static final int torviria_vedittext_tablet_text_size_rom15_0 = 2131100362;

    public static final int torviria_vedittext_text_size_rom13_5 = 2131100363;

    public static final int torviria_vedittext_text_size_rom15_0 = 2131100364;
}
