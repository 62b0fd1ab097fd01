package com.torviria.core;

public final class R {

    public abstract static class id {


        public static final int torviria_vcore_animatedvectordrawable_listener_rom14;


        public static final int torviria_vcore_viewtouchlistener_alpha_rom14;


        public static final int torviria_vcore_viewtouchlistener_animType_rom14;


        public static final int torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14;


        public static final int torviria_vcore_viewtouchlistener_customtouchlistener_rom14;


        public static final int torviria_vcore_viewtouchlistener_down_animator_rom14;


        public static final int torviria_vcore_viewtouchlistener_scale_rom14;


        public static final int torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14;


        public static final int torviria_vcore_viewtouchlistener_up_animator_rom14;

        public static final int tag_child_view_clear_material;

        public static final int tag_last_set_fontlevel_curfontlimit;

        public static final int tag_last_set_fontlevel_curtextsize;

        public static final int tag_last_set_fontlevel_curtotextsize;


        static {
            torviria_vcore_animatedvectordrawable_listener_rom14 = 0x7f0800ed;
            torviria_vcore_viewtouchlistener_alpha_rom14 = 0x7f0800f4;
            torviria_vcore_viewtouchlistener_animType_rom14 = 0x7f0800f5;
            torviria_vcore_viewtouchlistener_checkviewenable_animator_rom14 = 0x7f0800f6;
            torviria_vcore_viewtouchlistener_customtouchlistener_rom14 = 0x7f0800f7;
            torviria_vcore_viewtouchlistener_down_animator_rom14 = 0x7f0800f9;
            torviria_vcore_viewtouchlistener_scale_rom14 = 0x7f0800fa;
            torviria_vcore_viewtouchlistener_up_animator_duration_time_rom14 = 0x7f0800fb;
            torviria_vcore_viewtouchlistener_up_animator_rom14 = 0x7f0800fc;
            tag_child_view_clear_material = 0x7f08016c;
            tag_last_set_fontlevel_curfontlimit = 0x7f080170;
            tag_last_set_fontlevel_curtextsize = 0x7f080171;
            tag_last_set_fontlevel_curtotextsize = 0x7f080172;
        }
    }

}
