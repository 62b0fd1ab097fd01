/*
 * Holds the single process-wide table of toolbar icons that can be replaced by font symbols. get()
 * creates the instance lazily. The private constructor fills the inherited defaultIconMaps, tying
 * each toolbar drawable id to a code point, the ICON_G2 color token and the VTOOLBAR_ICON_SLIDE
 * symbol type, with the mirror flag set for some. getSymbolIconInfo answers lookups by resource
 * id, and VToolbarSymbolBaseUtils.getSymbolDrawable reaches it through get(). Because the instance
 * is only published after its constructor returns, every built-in registration is in place before
 * the first lookup.
 */
package com.torviria.widget.toolbar;

import static com.torviria.vbaseres.token.ColorType.ICON_G2;
import static com.torviria.vbaseres.token.SymbolType.VTOOLBAR_ICON_SLIDE;

import java.util.Map;

/**
 * Built-in entries are added only in the constructor, but the inherited putSymbolIconInfos methods
 * stay public, so further entries can be registered on the singleton after creation.
 */
public class VToolbarSymbolIconUtils extends VToolbarSymbolBaseUtils {
    /**
     * volatile makes the fully constructed instance, with its filled map, visible to threads that
     * read this field outside the lock in get().
     */
    private static volatile VToolbarSymbolIconUtils instance;

    public static VToolbarSymbolIconUtils get() {
        // The first check skips the lock once the instance exists, which is the path every later
        // lookup takes.
        if (instance == null) {
            synchronized (VToolbarSymbolIconUtils.class) {
                // The second check inside the lock stops two threads that both saw null from each
                // building an instance and running the registrations twice.
                if (instance == null) {
                    instance = new VToolbarSymbolIconUtils();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so get() is the only way to reach the table. Superclass field initializers,
     * including the ICON_CODE values and defaultIconMaps, have already run when this body starts,
     * so they are usable here.
     */
    private VToolbarSymbolIconUtils(){
        // Four-argument form, so the mirror flag stays false. Every registration below follows the
        // same pattern, differing only in code point, drawable and whether true is passed as a
        // fifth argument.
        putSymbolIconInfos(ICON_CODE_EDIT, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_edit_rom13_5);

        // Passing true stores isAutoMirror, which getSymbolDrawable forwards to
        // FontSymbolParams.setIsAutoMirror for this icon.
        putSymbolIconInfos(ICON_CODE_BACK, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_toolbar_icon_back_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_ADD, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_add_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SAVE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_save_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_MENU, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_menu_rom13_5);
        putSymbolIconInfos(ICON_CODE_SHARE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_share_rom13_5);

        /*------------------------------有方向需要在RTL中自动镜像的图标配置-----------------------------------*/
        putSymbolIconInfos(ICON_CODE_MORE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_more_rom13_5, true);

        // With no trailing true, the timer icon keeps the default non-mirrored setting.
        putSymbolIconInfos(ICON_CODE_TIMER, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_timer_rom13_5);
        putSymbolIconInfos(ICON_CODE_UNLOCK, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_unlock_rom13_5, true);
        /*------------------------------有方向需要在RTL中自动镜像的图标配置-----------------------------------*/
        putSymbolIconInfos(ICON_CODE_CONTACT, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_contact_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LIST, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_list_rom13_5);

        /*------------------------------有方向需要在RTL中自动镜像的图标配置-----------------------------------*/
        putSymbolIconInfos(ICON_CODE_SORT, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_sort_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCAN, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_rom13_5, true);


        /*------------------------------有方向需要在RTL中自动镜像的图标配置-----------------------------------*/
        putSymbolIconInfos(ICON_CODE_DELETE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delete_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PREVIOUS, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_previous_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_NEXT, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_next_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SETTINGS, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_settings_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_VIDEO, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_video_rom13_5, true);


        // Search, complete and message use the four-argument form, so their mirror flag is false.
        putSymbolIconInfos(ICON_CODE_SEARCH, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_search_rom13_5);
        putSymbolIconInfos(ICON_CODE_COMPLETE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_complete_rom13_5);
        putSymbolIconInfos(ICON_CODE_MESSAGE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_message_rom13_5);

        // Each registration names its own drawable id, which is the value getSymbolIconInfo
        // searches by.
        putSymbolIconInfos(ICON_CODE_OPTION, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_option_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CHOOSE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_choose_rom13_5);
        putSymbolIconInfos(ICON_CODE_EMAIL, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_email_rom13_5);
        putSymbolIconInfos(ICON_CODE_VOICE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_voice_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_ADJUST_FONT, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_adjust_font_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CAMERA, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_camera_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_CONVERT_DOC, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_convert_doc_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DELIVERY, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_delivery_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_DETAILS, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_details_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_EXPORT, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_export_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_FILTER, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_filter_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_FUN_DESC, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_fun_description_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_GAME_DATA, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_game_data_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_HELP, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_help_rom13_5);
        putSymbolIconInfos(ICON_CODE_HISTORY, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_history_rom13_5);
        putSymbolIconInfos(ICON_CODE_HOME, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_home_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LABEL, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_label_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LIKE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_like_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_LISTEN_OFF, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_off_rom13_5);
        putSymbolIconInfos(ICON_CODE_LISTEN_ON, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_listen_on_rom13_5);
        /*------------------------------有方向需要在RTL中自动镜像的图标配置-----------------------------------*/
        putSymbolIconInfos(ICON_CODE_MUSIC_RECOGNIZER, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_music_recognizer_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PALACE_GRID, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_palace_grid_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PICTURE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_picture_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_PROJECTION_SCREEN, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_projection_screen_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCAN_CARD, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_scan_card_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SCHEDULE, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_schedule_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_SHOP_CART, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_shop_cart_rom13_5, true);
        putSymbolIconInfos(ICON_CODE_TRAFFIC_SWITCH, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_traffic_switch_rom13_5, true);
        // This is the last mirrored registration; the close icon registered after it uses the
        // four-argument form and stays unmirrored.
        putSymbolIconInfos(ICON_CODE_RING_BELL, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_ring_bell_rom13_5, true);

        /*------------------------------不需要在RTL中自动镜像的图标配置-----------------------------------*/
        putSymbolIconInfos(ICON_CODE_CLOSE_X, ICON_G2, VTOOLBAR_ICON_SLIDE, R.drawable.torviria_vtoolbar_icon_close_x_rom13_5);
    }

    /**
     * 通过图标资源id获取已经设定的Symbol的unicode以及对应的功能色
     * @param iconResId 对应图标的资源id
     * @return 注册过的Symbol图标信息{@link VToolbarSymbolIconInfo}
     */
    public VToolbarSymbolIconInfo getSymbolIconInfo(int iconResId){
        // A linear scan over the stored values is used instead of a map lookup, because the map is
        // keyed by the whole info object and only the resource id is known here, so the cost grows
        // with the number of registrations. The cast is needed because defaultIconMaps is declared
        // as a raw Map.
        for(VToolbarSymbolIconInfo unicode : ((Map<VToolbarSymbolIconInfo, VToolbarSymbolIconInfo>)defaultIconMaps).values()){
            // Example: passing the timer drawable's id matches the entry registered with
            // ICON_CODE_TIMER and returns it with isAutoMirror false.
            if(iconResId == unicode.getIconResId()){
                return unicode;
            }
        }
        // No registered entry has this resource id, so getSymbolDrawable returns null and the
        // original drawable is kept.
        return null;
    }
}
