/*
 * Singleton registry that maps preset icon types to drawable ids per version. The constructor
 * registers built-in entries at versions 14 and 13.5. On the first lookup, ensureMergOs may add
 * three more at the caller's version, preferring global-theme drawables. getDefaultIconInfos
 * returns the drawable for an exact version match, otherwise the one registered at the highest
 * version, and 0 when nothing matches.
 */
package com.torviria.widget.toolbar;

import android.content.Context;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VResUtils;

import java.util.Collection;

public class VToolbarDefaultIconUtils extends VToolbarDefaultIconBaseUtils implements VToolBarDefaultIcon {
    private static volatile VToolbarDefaultIconUtils instance = null;
    /**
     * Set once per process by the first lookup, whatever its version, so later lookups never
     * register the themed icons again.
     */
    private boolean hasAddMergOsIcon = false;
    /**
     * Types 3907, 3909 and 3908 share drawables with 3857, 3859 and 3874 at version 14. Entries
     * registered with 0 make a lookup return 0, the same result as an unknown type.
     */
    protected VToolbarDefaultIconUtils() {

        //自定义new 通用图标
        putDefaultIconInfos(3907, 14,
                R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putDefaultIconInfos(3909, 14,
                R.drawable.torviria_toolbar_icon_back_rom13_5);
        putDefaultIconInfos(3908, 14,
                R.drawable.torviria_vtoolbar_icon_add_rom13_5);
        //自定义old 通用图标
        putDefaultIconInfos(3857, 14,
                R.drawable.torviria_vtoolbar_icon_edit_rom13_5);
        putDefaultIconInfos(3859, 14,
                R.drawable.torviria_toolbar_icon_back_rom13_5);
        putDefaultIconInfos(3874, 14,
                R.drawable.torviria_vtoolbar_icon_add_rom13_5);
        putDefaultIconInfos(3856, 13.5f,
                R.drawable.torviria_vtoolbar_icon_save_rom13_5);
        putDefaultIconInfos(3858, 13.5f,
                R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putDefaultIconInfos(3860, 13.5f,
                R.drawable.torviria_vtoolbar_icon_share_rom13_5);
        putDefaultIconInfos(3861, 13.5f,
                R.drawable.torviria_vtoolbar_icon_more_rom13_5);
        putDefaultIconInfos(3862, 13.5f,
                R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putDefaultIconInfos(3863, 13.5f,
                R.drawable.torviria_vtoolbar_icon_unlock_rom13_5);
        putDefaultIconInfos(3864, 13.5f,
                R.drawable.torviria_vtoolbar_icon_contact_rom13_5);
        putDefaultIconInfos(3865, 13.5f,
                R.drawable.torviria_vtoolbar_icon_list_rom13_5);
        putDefaultIconInfos(3866, 13.5f,
                R.drawable.torviria_vtoolbar_icon_sort_rom13_5);
        putDefaultIconInfos(3867, 13.5f,
                R.drawable.torviria_vtoolbar_icon_scan_rom13_5);
        putDefaultIconInfos(3868, 13.5f,
                R.drawable.torviria_vtoolbar_icon_delete_rom13_5);
        putDefaultIconInfos(3869, 13.5f,
                R.drawable.torviria_vtoolbar_icon_previous_rom13_5);
        putDefaultIconInfos(3870, 13.5f,
                R.drawable.torviria_vtoolbar_icon_next_rom13_5);
        putDefaultIconInfos(3871, 13.5f,
                R.drawable.torviria_vtoolbar_icon_settings_rom13_5);
        putDefaultIconInfos(3872, 13.5f,
                R.drawable.torviria_vtoolbar_icon_video_rom13_5);
        putDefaultIconInfos(3873, 13.5f,
                R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putDefaultIconInfos(3875, 13.5f,
                R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putDefaultIconInfos(3876, 13.5f,
                R.drawable.torviria_vtoolbar_icon_message_rom13_5);
        putDefaultIconInfos(3877, 13.5f,
                R.drawable.torviria_vtoolbar_icon_option_rom13_5);
        putDefaultIconInfos(3878, 13.5f,
                R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putDefaultIconInfos(3879, 13.5f,
                R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putDefaultIconInfos(3880, 13.5f,
                R.drawable.torviria_vtoolbar_icon_voice_rom13_5);
        putDefaultIconInfos(3881, 13.5f,
                R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5);
        putDefaultIconInfos(3884, 13.5f,
                R.drawable.torviria_vtoolbar_icon_camera_rom13_5);
        putDefaultIconInfos(3885, 13.5f,
                R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5);
        putDefaultIconInfos(3886, 13.5f,
                R.drawable.torviria_vtoolbar_icon_delivery_rom13_5);
        putDefaultIconInfos(3887, 13.5f,
                R.drawable.torviria_vtoolbar_icon_details_rom13_5);
        putDefaultIconInfos(3888, 13.5f,
                R.drawable.torviria_vtoolbar_icon_export_rom13_5);
        putDefaultIconInfos(3889, 13.5f,
                R.drawable.torviria_vtoolbar_icon_filter_rom13_5);
        putDefaultIconInfos(3890, 13.5f,
                R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5);
        putDefaultIconInfos(3891, 13.5f,
                R.drawable.torviria_vtoolbar_icon_game_data_rom13_5);
        putDefaultIconInfos(3892, 13.5f,
                R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putDefaultIconInfos(3893, 13.5f,
                R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putDefaultIconInfos(3894, 13.5f,
                R.drawable.torviria_vtoolbar_icon_home_rom13_5);
        putDefaultIconInfos(3895, 13.5f,
                R.drawable.torviria_vtoolbar_icon_label_rom13_5);
        putDefaultIconInfos(3896, 13.5f,
                R.drawable.torviria_vtoolbar_icon_like_rom13_5);
        putDefaultIconInfos(3897, 13.5f,
                R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putDefaultIconInfos(3898, 13.5f,
                R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        putDefaultIconInfos(3899, 13.5f,
                R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5);
        putDefaultIconInfos(3900, 13.5f,
                R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5);
        putDefaultIconInfos(3901, 13.5f,
                R.drawable.torviria_vtoolbar_icon_picture_rom13_5);
        putDefaultIconInfos(3902, 13.5f,
                R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5);
        putDefaultIconInfos(3903, 13.5f,
                R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5);
        putDefaultIconInfos(3904, 13.5f,
                R.drawable.torviria_vtoolbar_icon_schedule_rom13_5);
        putDefaultIconInfos(3905, 13.5f,
                R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5);
        putDefaultIconInfos(3906, 13.5f,
                R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5);
        putDefaultIconInfos(3910, 13.5f,
                R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5);
        putDefaultIconInfos(3913, 13.5f,
                R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);
        putDefaultIconInfos(3882, 13.5f, 0);
        putDefaultIconInfos(3883, 13.5f, 0);

        putDefaultIconInfos(3920, 13.5f, 0);
        putDefaultIconInfos(3921, 13.5f, 0);
        putDefaultIconInfos(3922, 13.5f, 0);
        putDefaultIconInfos(3911, 13.5f, 0);
        putDefaultIconInfos(3912, 13.5f, 0);

    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once it is set, and
     * the second null check inside the lock stops two threads from both constructing.
     */
    public static VToolbarDefaultIconUtils get() {
        if (instance == null) {
            synchronized (VToolbarDefaultIconUtils.class) {
                if (instance == null) {
                    instance = new VToolbarDefaultIconUtils();

                }
            }
        }
        return instance;
    }
    /**
     * Matches entries whose type or drawable id equals iconId. An entry at exactly jovi_version
     * wins and ends the loop; otherwise the match at the highest version is kept, even if that is
     * above the requested one. For example, 3858 at version 14 has no exact entry, so its 13.5
     * entry is returned, while 3907 at 14 matches exactly.
     */
    public int getDefaultIconInfos(int iconId, Context context, float jovi_version) {
        // Runs before the scan so that any themed entries for this version are already in the map.
        ensureMergOs(context, jovi_version);
        VToolbarDefaultIconInfo preciseIconInfo = null;
        VToolbarDefaultIconInfo lessVersionIconInfo = null;
        //通常此处传入为图标类型,需先遍历
        for (VToolbarDefaultIconInfo iconInfo : (Collection<VToolbarDefaultIconInfo>) defaultIconMaps.values()) {
            // Comparing with the drawable id too lets a caller pass a resource id; passing 0
            // matches every entry registered with 0 and yields 0.
            if(iconId == iconInfo.getIconType() || iconId == iconInfo.getIconResId()) {
                //直接选取本版本图标,否则返回已登记中的最高版本图标
                if (iconInfo.getRomversion() == jovi_version) {
                    preciseIconInfo = iconInfo;
                    break;
                } else if (lessVersionIconInfo == null || iconInfo.getRomversion() >= lessVersionIconInfo.getRomversion()) {
                    lessVersionIconInfo = iconInfo;
                }
            }
        }

        // 0 signals that no registered entry matched.
        if(preciseIconInfo != null){
            return preciseIconInfo.getIconResId();
        }else if(lessVersionIconInfo != null){
            return lessVersionIconInfo.getIconResId();
        }else{
            return 0;
        }
    }
    /**
     * Synchronized on the instance and working through get(), the body runs at most once. The flag
     * is set before the version check, so a first call above 13.5 adds nothing, and no later call
     * will.
     */
    private synchronized void ensureMergOs(Context context, float romVersion){
        if (get().hasAddMergOsIcon) {
            return;
        }
        get().hasAddMergOsIcon = true;
        
        if (romVersion > 13.5f) {
            return;
        }

        // For version 13.5, for example, entries for 3907, 3909 and 3908 at 13.5 are added beside
        // the version 14 ones, so a 13.5 lookup of 3907 finds an exact match.
        float jovi_version = romVersion;
        int toolbarCreateGlobalIconId = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_title_create_center_internet_light", "drawable", "vivo");
        int toolbarBackGlobalIconId = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_title_back_center_internet_light", "drawable", "vivo");
        int toolbarAddGlobalIconId = VGlobalThemeUtils.getGlobalIdentifier(context, "vigour_btn_title_new_center_internet_light", "drawable", "vivo");
        // An id that VResUtils.isAvailableResId rejects falls back to the library's own edit, back
        // or add drawable.
        if (!VResUtils.isAvailableResId(toolbarCreateGlobalIconId)) {
            toolbarCreateGlobalIconId = R.drawable.torviria_vtoolbar_icon_edit_rom13_5;
        }
        if (!VResUtils.isAvailableResId(toolbarBackGlobalIconId)) {
            toolbarBackGlobalIconId = R.drawable.torviria_toolbar_icon_back_rom13_5;
        }
        if (!VResUtils.isAvailableResId(toolbarAddGlobalIconId)) {
            toolbarAddGlobalIconId = R.drawable.torviria_vtoolbar_icon_add_rom13_5;
        }

        //自定义new 通用图标
        get().putDefaultIconInfos(3907, jovi_version,
                toolbarCreateGlobalIconId);
        get().putDefaultIconInfos(3909, jovi_version,
                toolbarBackGlobalIconId);
        get().putDefaultIconInfos(3908, jovi_version,
                toolbarAddGlobalIconId);
    }

}
