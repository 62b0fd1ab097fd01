/*
 * Maps toolbar drawable resource ids to font-symbol descriptions and, when device conditions
 * allow, swaps the resource for a font-symbol Drawable. Subclasses register entries into
 * defaultIconMaps through putSymbolIconInfos, usually from their constructor using the ICON_CODE
 * values. getSymbolDrawable looks the resource id up through the VToolbarSymbolIconUtils singleton
 * and passes the stored code point, color token, symbol type and mirror flag to FontSymbolHelper.
 * A null result tells the caller to keep the original resource.
 */
package com.torviria.widget.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;
import com.torviria.widget.vfontsymbol.FontSymbolHelper.FontSymbolParams;

import java.util.HashMap;
import java.util.Map;

/**
 * desc   : 提供ToolBar的图标符号库调用的基础类
 */
public abstract class VToolbarSymbolBaseUtils {
    /**
     * Code points handed to FontSymbolHelper through setSymbolCodePoint. They are instance field
     * initializers, so they run during the superclass part of construction, before a subclass
     * constructor body such as VToolbarSymbolIconUtils reads them.
     */
    int ICON_CODE_SAVE = 1060957;
    int ICON_CODE_EDIT = 1060928;
    int ICON_CODE_MENU = 1060954;
    int ICON_CODE_BACK = 1073247;
    int ICON_CODE_SHARE = 1060934;
    int ICON_CODE_MORE = 1060881;
    int ICON_CODE_TIMER = 1060941;
    int ICON_CODE_UNLOCK = 1060948;
    int ICON_CODE_CONTACT = 1061430;
    int ICON_CODE_LIST = 1060952;
    int ICON_CODE_SORT = 1060953;
    int ICON_CODE_SCAN = 1060939;
    int ICON_CODE_DELETE = 1060956;
    int ICON_CODE_PREVIOUS = 1060931;
    int ICON_CODE_NEXT = 1060932;
    int ICON_CODE_SETTINGS = 1060927;
    int ICON_CODE_VIDEO = 1060951;
    int ICON_CODE_SEARCH = 1060873;
    int ICON_CODE_ADD = 1060930;
    int ICON_CODE_COMPLETE = 1060960;
    int ICON_CODE_MESSAGE = 1060946;
    int ICON_CODE_OPTION = 1060935;
    int ICON_CODE_CHOOSE = 1060929;
    int ICON_CODE_EMAIL = 1060949;
    int ICON_CODE_VOICE = 1060942;
    int ICON_CODE_ADJUST_FONT = 1060961;
    int ICON_CODE_CAMERA = 1061117;
    int ICON_CODE_CONVERT_DOC = 1060958;
    int ICON_CODE_DELIVERY = 1060969;
    int ICON_CODE_DETAILS = 1060968;
    int ICON_CODE_EXPORT = 1060974;
    int ICON_CODE_FILTER = 1060964;
    int ICON_CODE_FUN_DESC = 1060933;
    int ICON_CODE_GAME_DATA = 1060955;
    int ICON_CODE_HELP = 1060972;
    int ICON_CODE_HISTORY = 1060973;
    int ICON_CODE_HOME = 1060970;
    int ICON_CODE_LABEL = 1060962;
    int ICON_CODE_LIKE = 1060967;
    int ICON_CODE_LISTEN_OFF = 1060944;
    int ICON_CODE_LISTEN_ON = 1060943;
    int ICON_CODE_MUSIC_RECOGNIZER = 1060963;
    int ICON_CODE_PALACE_GRID = 1061236;
    int ICON_CODE_PICTURE = 1060950;
    int ICON_CODE_PROJECTION_SCREEN = 1061510;
    int ICON_CODE_SCAN_CARD = 1060940;
    int ICON_CODE_SCHEDULE = 1060965;
    int ICON_CODE_SHOP_CART = 1060947;
    int ICON_CODE_TRAFFIC_SWITCH = 1060945;
    int ICON_CODE_EDIT_MERG_OS = 1060928;
    int ICON_CODE_ADD_MERG_OS = 1060930;
    int ICON_CODE_RING_BELL = 1060975;
    int ICON_CODE_CLOSE_X = 1060978;

    /**
     * Stores each registered info as both key and value. VToolbarSymbolIconInfo equality covers
     * unicode, color, resource id and symbol type but not the mirror flag, so registering the same
     * four values again replaces the entry rather than adding one.
     */
    protected final Map defaultIconMaps = new HashMap<VToolbarSymbolIconInfo, VToolbarSymbolIconInfo>();

    /**
     * 添加默认图标信息
     * 注意: 默认是不开启自动镜像适配的
     *
     * @param unicode   图标unicode编码
     * @param colorRes  originui功能色token颜色
     * @param type      图标所属的symbol type
     * @param iconResId 对应图标的资源id
     * @return 之前的默认图标信息
     */
    public synchronized VToolbarSymbolIconInfo putSymbolIconInfos(
            int unicode, ColorType colorRes, SymbolType type, int iconResId) {
        // The four-argument constructor leaves isAutoMirror false, so false is what
        // getSymbolDrawable later passes to setIsAutoMirror for this entry.
        VToolbarSymbolIconInfo newIconInfo = new VToolbarSymbolIconInfo(unicode, colorRes, type, iconResId);

        // HashMap.put keeps the existing equal key but stores the new value and returns the old
        // one, or null if the combination is new. For example, re-registering the same code,
        // color, type and id with isAutoMirror true returns the earlier false entry, and lookups,
        // which read values, now see true.
        return ((VToolbarSymbolIconInfo) defaultIconMaps.put(newIconInfo, newIconInfo));
    }

    /**
     * 添加默认图标信息
     *
     * @param unicode      图标unicode编码
     * @param colorRes     originui功能色token颜色
     * @param type         图标所属的symbol type
     * @param iconResId    对应图标的资源id
     * @param isAutoMirror 是否开启镜像适配，对于一些有方向的图标是需要开启进行镜像自动适配的
     * @return 之前的默认图标信息
     */
    public synchronized VToolbarSymbolIconInfo putSymbolIconInfos(
            int unicode, ColorType colorRes, SymbolType type, int iconResId, boolean isAutoMirror) {
        VToolbarSymbolIconInfo newIconInfo = new VToolbarSymbolIconInfo(unicode, colorRes, type, iconResId, isAutoMirror);

        // Same replacement rule as the overload above; only the stored value carries the mirror
        // flag.
        return ((VToolbarSymbolIconInfo) defaultIconMaps.put(newIconInfo, newIconInfo));
    }

    /**
     * 通过图标资源id获取已经设定的Symbol的unicode编码等相关信息
     * @param iconResId 对应图标的资源id
     * @return 注册过的Symbol图标信息{@link VToolbarSymbolIconInfo}
     */
    private VToolbarSymbolIconInfo getSymbolInfo(int iconResId){
        // Reads the singleton's map rather than this instance's, so only entries registered on
        // VToolbarSymbolIconUtils.get() are found.
        return VToolbarSymbolIconUtils.get().getSymbolIconInfo(iconResId);
    }

    /**
     * 通过图标资源id获取等效的fontSymbolDrawable图标（如果没有命中表情图标，则不进行替换给原图标资源)
     * @param context
     * @param iconResId 图标在赋值前的资源id
     * @return 如果没有命中表情图标，则不进行替换给为空(返回null)
     */
    public Drawable getSymbolDrawable(Context context, int iconResId){
        //仅在国内Style16且未应用全局主题时才去匹配表情图标
        if(context != null && iconResId >= 0 && VRomVersionUtils.isDomesticStyle16(context)
                && !VGlobalThemeUtils.isApplyGlobalTheme(context)){
            // Symbol lookup is only tried when the symbol font version is above 1; otherwise the
            // method falls through to null.
            if (FontSymbolHelper.getFontVersion() > 1) {
                VToolbarSymbolIconInfo unicode = getSymbolInfo(iconResId);
                if(unicode != null){
                    //通过绑定的unicode 去获取对应的Drawable
                    Object drawable = FontSymbolHelper.getInstance().getFontSymbolDrawable(context,
                            new FontSymbolParams().setIsAutoMirror(unicode.isAutoMirror())//是否开启自动镜像
                                    .setSymbolCodePoint(unicode.getUnicode())
                                    .setTorviriaTokenName(unicode.getType())
                                    .setTorviriaColorToken(unicode.getColorRes())//通过功能色token调整表情的颜色
                                    .setIsFixedDrawableSize(true)
                                    .setFontLimit(VRomVersionUtils.isOverSeas() ? 3 : 4)//海外与国内使用不同的字重上限
                                    .setDefaultResId(iconResId));
                    // getFontSymbolDrawable returns Object, so anything that is not a Drawable,
                    // null included, falls through to the null return.
                    if(drawable instanceof Drawable){
                        return (Drawable) drawable;
                    }
                }
            }
        }
        // Reached when context is null, the id is negative, the style check fails, a global theme
        // is applied, the font version is too low, the id is unregistered, or no Drawable came
        // back.
        return null;
    }

	/**
	 * Matches on the runtime class name containing FontSymbolDrawable instead of an instanceof
	 * check; null gives false.
	 */
	public static boolean isSymbolDrawable(Object drawable) {
        return drawable != null && drawable.getClass().getName().contains("FontSymbolDrawable");
    }
}
