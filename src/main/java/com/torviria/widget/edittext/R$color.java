package com.torviria.widget.edittext;

/**
 * Color resource ids looked up through the Context at run time. Each value must match the packaged
 * resource table, so keep these in step with the resources rather than editing numbers by hand.
 */
public abstract class R$color {

    public static final int torviria_vedittext_bg_solid_disenable_rom13_5 = 2131034408;

    public static final int torviria_vedittext_bg_solid_disenable_rom15_0 = 2131034409;

    public static final int torviria_vedittext_bg_solid_red_rom13_5 = 2131034410;

    public static final int torviria_vedittext_bg_solid_red_rom15_0 = 2131034411;

    public static final int torviria_vedittext_bg_solid_rom13_5 = 2131034412;

    public static final int torviria_vedittext_bg_solid_rom15_0 = 2131034413;

    public static final int torviria_vedittext_bg_stroke_rom13_5 = 2131034414;

    public static final int torviria_vedittext_bg_stroke_rom15_0 = 2131034415;

    public static final int torviria_vedittext_edittext_bg_disable_solid_rom13_5 = 2131034416;

    public static final int torviria_vedittext_edittext_bg_normal_solid_rom13_5 = 2131034417;

    public static final int torviria_vedittext_edittext_bg_normal_stroke_rom13_5 = 2131034419;

    public static final int torviria_vedittext_hintcolor_rom13_5 = 2131034420;

    public static final int torviria_vedittext_hintcolor_rom15_0 = 2131034421;

    /**
     * VBackgroundAttrInfo compares stroke color ids against this one by identity. It also uses
     * this color for the stroke when the warning type is 2.
     */
    public static final int torviria_vedittext_line_color_red_rom13_5 = 2131034423;

    public static final int torviria_vedittext_padtablet_hintcolor_rom13_5 = 2131034424;

    public static final int torviria_vedittext_padtablet_textcolor_rom13_0 = 2131034426;

    public static final int torviria_vedittext_round_textcolor_hint_normal_rom13_5 = 2131034427;

    public static final int torviria_vedittext_round_textcolor_rom13_5 = 2131034428;

    public static final int torviria_vedittext_textcolor_rom13_5 = 2131034429;

    public static final int torviria_vedittext_textcolor_rom15_0 = 2131034430;
}
