package com.torviria.widget.selection;

/**
 * Drawable resource ids, referenced by name from the CheckDrawableRes and RadioDrawableRes tables.
 * Declaration order does not follow the numeric values, so only each name-to-id pairing matters.
 * Every value must equal the id of the same-named drawable in the built package, or a style shows
 * the wrong image.
 */
public abstract class R$drawable {

    public R$drawable() {
    }

    /**
     * These are the 13.5 checkbox drawables. Each has a 14.0 twin below, and both are needed
     * because the two sets are used separately.
     */
    public static final int torviria_vcheckbox_on_normal_light_13_5 = 2131165412;

    public static final int torviria_vcheckbox_off_normal_light_13_5 = 2131165410;

    public static final int torviria_vcheckbox_all_part_anim_on_light_13_5 = 2131165400;

    public static final int torviria_vcheckbox_all_part_anim_off_light_13_5 = 2131165398;

    public static final int torviria_vcheckbox_all_none_anim_on_light_13_5 = 2131165388;

    public static final int torviria_vcheckbox_all_none_anim_off_light_13_5 = 2131165386;

    public static final int torviria_vcheckbox_part_on_normal_light_13_5 = 2131165422;

    public static final int torviria_vcheckbox_part_none_anim_on_light_13_5 = 2131165416;

    public static final int torviria_vcheckbox_part_none_anim_off_light_13_5 = 2131165414;

    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_13_5 = 2131165404;

    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_13_5 = 2131165402;

    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_13_5 = 2131165396;

    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_13_5 = 2131165394;

    public static final int torviria_vcheckbox_picture_part_on_normal_light_13_5 = 2131165428;

    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_13_5 = 2131165420;

    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_13_5 = 2131165418;

    public static final int torviria_vcheckbox_picture_on_normal_light_13_5 = 2131165426;

    public static final int torviria_vcheckbox_picture_off_normal_light_13_5 = 2131165424;

    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_13_5 = 2131165392;

    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_13_5 = 2131165390;

    public static final int torviria_vcheckbox_dialog_on_normal_light_13_5 = 2131165408;

    public static final int torviria_vcheckbox_dialog_off_normal_light_13_5 = 2131165406;

    /**
     * These are the radio button drawables. Only a 13.5 set exists, used by RadioDrawableRes135.
     */
    public static final int torviria_vradiobutton_on_normal_light_13_5 = 2131165466;

    public static final int torviria_vradiobutton_off_normal_light_13_5 = 2131165465;

    public static final int torviria_vradiobutton_light_anim_on_13_5 = 2131165464;

    public static final int torviria_vradiobutton_light_anim_off_13_5 = 2131165463;

    /**
     * These are the 14.0 checkbox drawables, used only by CheckDrawableRes140.
     */
    public static final int torviria_vcheckbox_on_normal_light_14_0 = 2131165413;

    public static final int torviria_vcheckbox_off_normal_light_14_0 = 2131165411;

    public static final int torviria_vcheckbox_all_part_anim_on_light_14_0 = 2131165401;

    public static final int torviria_vcheckbox_all_part_anim_off_light_14_0 = 2131165399;

    public static final int torviria_vcheckbox_all_none_anim_on_light_14_0 = 2131165389;

    public static final int torviria_vcheckbox_all_none_anim_off_light_14_0 = 2131165387;

    public static final int torviria_vcheckbox_part_on_normal_light_14_0 = 2131165423;

    public static final int torviria_vcheckbox_part_none_anim_on_light_14_0 = 2131165417;

    public static final int torviria_vcheckbox_part_none_anim_off_light_14_0 = 2131165415;

    public static final int torviria_vcheckbox_all_part_picture_anim_on_light_14_0 = 2131165405;

    public static final int torviria_vcheckbox_all_part_picture_anim_off_light_14_0 = 2131165403;

    public static final int torviria_vcheckbox_all_none_picture_anim_on_light_14_0 = 2131165397;

    public static final int torviria_vcheckbox_all_none_picture_anim_off_light_14_0 = 2131165395;

    public static final int torviria_vcheckbox_picture_part_on_normal_light_14_0 = 2131165429;

    public static final int torviria_vcheckbox_part_none_picture_anim_on_light_14_0 = 2131165421;

    public static final int torviria_vcheckbox_part_none_picture_anim_off_light_14_0 = 2131165419;

    public static final int torviria_vcheckbox_picture_on_normal_light_14_0 = 2131165427;

    public static final int torviria_vcheckbox_picture_off_normal_light_14_0 = 2131165425;

    public static final int torviria_vcheckbox_all_none_dialog_anim_on_light_14_0 = 2131165393;

    public static final int torviria_vcheckbox_all_none_dialog_anim_off_light_14_0 = 2131165391;

    public static final int torviria_vcheckbox_dialog_on_normal_light_14_0 = 2131165409;

    public static final int torviria_vcheckbox_dialog_off_normal_light_14_0 = 2131165407;
}
