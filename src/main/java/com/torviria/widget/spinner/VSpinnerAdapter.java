/*
 * Builds each dropdown row of a spinner popup from a list of items. getView inflates a fresh
 * layout on every call, ignoring the recycled view, picking one of four layouts by whether the row
 * is first, middle, last or the only one. It then applies title text, size and colour, a ripple
 * background, a tick for the selected row, hover state for mouse and stylus, an accessibility
 * delegate, and up to two kinds of divider. The setters only store colours, sizes, margins, the
 * selected index and the highlight style in fields. getView reads those fields each time, so a
 * change shows only in rows built after it is made.
 */
package com.torviria.widget.spinner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torviria.core.utils.VGlobalThemeUtils;
import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VResUtils;
import com.torviria.core.utils.VRomVersionUtils;
import com.torviria.core.utils.VTextWeightUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.VViewUtils;
import com.torviria.vbaseres.token.SymbolType;
import com.torviria.widget.vclickdrawable.VListItemSelectorDrawable;
import com.torviria.widget.vfontsymbol.FontSymbolHelper;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class VSpinnerAdapter extends BaseAdapter {
    /**
     * Used only to load the global-theme divider drawable; mContext serves every other resource
     * lookup and the inflater.
     */
    private Context mOriginContext;
    private Context mContext;
    protected int textColor;
    protected SpinnerTextFormatter spinnerTextFormatter;
    /**
     * Raw list whose size is the row count; getItem passes entries to spinnerTextFormatter.
     */
    protected List items;
    /**
     * Row positions that get a group divider; getView looks them up with a boxed int, so entries
     * must be Integer values.
     */
    protected HashSet dividers;
    /**
     * Read with the same index as items, so when non-null it must hold at least as many entries,
     * each a String or null.
     */
    protected List descriptionItems;
    private LayoutInflater mLayoutInflater;
    /**
     * Defaults to 0, so row 0 counts as selected until setSelectedIndex is called.
     */
    int selectedIndex;
    /**
     * Only style 2 draws the tick, but any non-zero style marks the selected row as selected for
     * accessibility.
     */
    int highlightStyle = 0;

    protected int tickHighlightColor;
    protected int dividerColor;
    protected int groupDividerHeight;
    protected int normalDividerColor;
    private int normalDividerHeight;
    protected int customTextColor;
    private int dividerMarginStartEnd;
    private int dividerMarginTopBottom;
    private int itemMarginStartEnd;
    private int menuContentPadding;
    private int mCustomDropItemPaddingBottom = 0;
    protected boolean followSystemColor = true;
    protected boolean followSelectorSystemColor = true;
    private int globalThemeTextColor = 0;
    // 自定义下拉列表的背景点击效果颜色
    protected int mCustomSelectorDrawableColor = 0;
    private boolean isApplyGlobalTheme;
    private float mCurRomVersion;

    public VSpinnerAdapter(Context context, Context originContext, List items, List descriptionItems, int textColor, SpinnerTextFormatter spinnerTextFormatter) {
        this.mOriginContext = originContext;
        this.mContext = context;
        isApplyGlobalTheme = VGlobalThemeUtils.isApplyGlobalTheme(context);
        mCurRomVersion = VRomVersionUtils.getMergedRomVersion(mContext);
        // A null formatter is replaced so getView can call format without a null check.
        this.spinnerTextFormatter = spinnerTextFormatter != null ? spinnerTextFormatter : new SimpleSpinnerTextFormatter();
        this.textColor = textColor;
        this.items = items;
        this.dividers = new HashSet();
        this.descriptionItems = descriptionItems;
        mLayoutInflater = LayoutInflater.from(context);
        // The current field value passed here is 0, because the field initializer runs before this
        // constructor body.
        globalThemeDividerResId = VGlobalThemeUtils.getGlobalIdentifier(mContext, globalThemeDividerResId, isApplyGlobalTheme, "vigour_linear_view_divider_light", "drawable", "vivo");
    }


    public VSpinnerAdapter(Context context, Object[] items) {
        // Arrays.asList wraps the array in a fixed-size list backed by it, and the text colour
        // starts at 0.
        this(context, context, Arrays.asList(items), 0, null);
    }


    public VSpinnerAdapter(Context context, Context originContext, List items, int textColor, SpinnerTextFormatter spinnerTextFormatter) {
        this(context, originContext, items, null, textColor, spinnerTextFormatter);
    }

    static class VSpinnerMenuHolder {
        ViewGroup item_view;
        View menu_layout, menu_content;
        View menu_divider;
        View normal_menu_divider;
        TextView menu_title;
        ImageView menu_tick;
    }

    /**
     * Only the items, descriptionItems and dividers lookups depend on the position; every other
     * step reads adapter fields.
     */
    @Override public View getView(final int i, View view, ViewGroup viewGroup) {
        int itemType = getItemViewType(i);
        View menuLayoutView;
        switch (itemType) {
            case ITEM_STYLE_FIRST:
                menuLayoutView = mLayoutInflater.inflate(R.layout.torviria_spinner_item_top_padding_rom13_0, null);
                break;
            case ITEM_STYLE_MIDDLE:
            default:
                menuLayoutView = mLayoutInflater.inflate(R.layout.torviria_spinner_item_no_padding_rom13_0, null);
                break;
            case ITEM_STYLE_LAST:
                menuLayoutView = mLayoutInflater.inflate(R.layout.torviria_spinner_item_bottom_padding_rom13_0, null);
                break;
            case ITEM_STYLE_SINGLE:
                menuLayoutView = mLayoutInflater.inflate(R.layout.torviria_spinner_item_top_bottom_padding_rom13_0, null);
                break;
        }
        VSpinnerMenuHolder viewHolder = new VSpinnerMenuHolder();
        viewHolder.item_view = menuLayoutView.findViewById(R.id.item_view);
        viewHolder.menu_content = menuLayoutView.findViewById(R.id.menu_content);
        viewHolder.menu_divider = menuLayoutView.findViewById(R.id.item_divider);
        viewHolder.normal_menu_divider = menuLayoutView.findViewById(R.id.item_normal_divider);
        viewHolder.menu_title = menuLayoutView.findViewById(R.id.list_popup_item);
        viewHolder.menu_tick = menuLayoutView.findViewById(R.id.list_popup_item_tick);
        viewHolder.menu_layout = menuLayoutView;
        menuLayoutView.setTag(viewHolder);
        // Systems newer than Vos6.0 take their row minimum width from the vos7_0 dimension
        // instead.
        int itemPadding = R.dimen.torviria_spinner_popup_item_minWidth_rom13_0;
        if (VRomVersionUtils.isGreaterThanVos6_0(mContext)) {
            itemPadding = R.dimen.torviria_spinner_popup_item_minWidth_vos7_0;
        }
        VViewUtils.setMinimumWidth(viewHolder.item_view, VResUtils.getDimensionPixelSize(mContext, itemPadding));
        Object item = this.getItem(i);
        // A missing or null description leaves the title's content description untouched.
        String desc = descriptionItems == null ? null : (String) descriptionItems.get(i);
        viewHolder.menu_title.setText(spinnerTextFormatter.format(item));
        VTextWeightUtils.setTextWeight60(viewHolder.menu_title);
        // setTextSize(float) takes sp units, so titles are 16sp on newer systems and 15sp
        // otherwise.
        viewHolder.menu_title.setTextSize(VRomVersionUtils.isGreaterThanVos6_0(mContext) ? 16 : 15);
        if (desc != null) {
            viewHolder.menu_title.setContentDescription(desc);
        }
        // This base colour survives only for the selected row under style 2 with no tick highlight
        // colour; every other branch below overwrites it.
        viewHolder.menu_title.setTextColor(textColor);
        VViewUtils.setMarginStartEnd(viewHolder.menu_title, itemMarginStartEnd);
        VViewUtils.setMinimumHeight(viewHolder.menu_title, mItemMinHeight);
        // 设置点击波纹颜色
        int nightModeColor = VResUtils.getColor(mContext, R.color.torviria_vspinner_item_background_selector_color_rom13_0);
        // A custom selector colour of 0 means unset, so the resource colour is used.
        int color = mCustomSelectorDrawableColor != 0 ? mCustomSelectorDrawableColor : nightModeColor;
        VListItemSelectorDrawable drawable = new VListItemSelectorDrawable(mContext, color);
        // The ripple follows the system colour only when both flags are true.
        drawable.setFollowSystemColor(mContext, followSystemColor && followSelectorSystemColor);
        viewHolder.menu_content.setBackground(drawable);
        // Alpha and enabled are reset explicitly so every row starts fully opaque and clickable.
        viewHolder.menu_content.setAlpha((float) 1);
        viewHolder.menu_content.setEnabled(true);
        // FIRST rows get the top padding and LAST rows the bottom; MIDDLE and SINGLE rows get
        // neither here.
        if (getItemViewType(i) == ITEM_STYLE_FIRST) {
            VViewUtils.setPaddingTop(viewHolder.menu_content, menuContentPadding);
        } else if (getItemViewType(i) == ITEM_STYLE_LAST) {
            VViewUtils.setPaddingBottom(viewHolder.menu_content, menuContentPadding);
        }
        if (mCustomDropItemPaddingBottom != 0) {
            VViewUtils.setPaddingBottom(menuLayoutView, mCustomDropItemPaddingBottom);
        }
        // 高亮样式 2 显示勾选图标
        if (highlightStyle == 2) {
            setAccessibilityDelegate(viewHolder.menu_layout, i, true);
            if (selectedIndex == i) {
                Drawable tickDrawable = mContext.getDrawable(R.drawable.torviria_vspinner_tick_rom13_0);
                //点击状态图标的颜色为用户自定义填色
                if (tickDrawable != null && this.tickHighlightColor != 0) {
                    // The tick drawable is passed as the default drawable, and the symbol is
                    // coloured with the custom highlight colour.
                    FontSymbolHelper.getInstance().setFontSymbolDrawable(viewHolder.menu_tick, new FontSymbolHelper.FontSymbolParams().setSymbolCodePoint(1060960)
                            .setTorviriaTokenName(SymbolType.VLISTPOPUPWINDOW_ICON).setColors(Color.TRANSPARENT, tickHighlightColor).setIsFixedDrawableSize(true)
                            .setDefaultDrawable(tickDrawable));
                } else {
                    FontSymbolHelper.getInstance().setFontSymbolDrawable(viewHolder.menu_tick, new FontSymbolHelper.FontSymbolParams().setSymbolCodePoint(1060960)
                            .setTorviriaTokenName(SymbolType.VLISTPOPUPWINDOW_ICON)
                            .setColors(Color.TRANSPARENT, VResUtils.getColor(mContext, R.color.torviria_vspinner_highlight_color_rom13_0)).setIsFixedDrawableSize(true)
                            .setDefaultDrawable(tickDrawable));
                }
                // A custom tick colour also recolours the selected title and tints the tick
                // drawable itself.
                if (this.tickHighlightColor != 0) {
                    viewHolder.menu_title.setTextColor(tickHighlightColor);
                    setTint(tickDrawable, tickHighlightColor);
                }
                viewHolder.menu_tick.setVisibility(View.VISIBLE);
            } else {
                viewHolder.menu_tick.setVisibility(View.INVISIBLE);
                // Priority runs global theme colour, then custom colour, then resource colour; 0
                // means unset, so a fully transparent colour of 0 can never be chosen.
                if (globalThemeTextColor != 0) {
                    viewHolder.menu_title.setTextColor(globalThemeTextColor);
                } else if (customTextColor != 0) {
                    viewHolder.menu_title.setTextColor(customTextColor);
                } else {
                    viewHolder.menu_title.setTextColor(mContext.getResources().getColor(R.color.torviria_vspinner_item_normal_text_color_rom13_0));
                }
            }
        } else {
            setAccessibilityDelegate(viewHolder.menu_layout, i, true);
            if (globalThemeTextColor != 0) {
                viewHolder.menu_title.setTextColor(globalThemeTextColor);
            } else if (customTextColor != 0) {
                viewHolder.menu_title.setTextColor(customTextColor);
            } else {
                viewHolder.menu_title.setTextColor(mContext.getResources().getColor(R.color.torviria_vspinner_item_normal_text_color_rom13_0));
            }
        }
        // Only mouse or stylus events toggle the hovered state, on enter and exit. Returning false
        // leaves the event unconsumed, so other hover handling still runs.
        viewHolder.menu_content.setOnHoverListener(new View.OnHoverListener() {
            @Override public boolean onHover(View view, MotionEvent event) {
                boolean isMouse = event.isFromSource(InputDevice.SOURCE_MOUSE);
                final int toolType = event.getToolType(event.getActionIndex());
                boolean isStylus = toolType == MotionEvent.TOOL_TYPE_STYLUS;
                if (isMouse || isStylus) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_HOVER_ENTER:
                            view.setHovered(true);
                            break;
                        case MotionEvent.ACTION_HOVER_MOVE:
                            break;
                        case MotionEvent.ACTION_HOVER_EXIT:
                            view.setHovered(false);
                            break;
                    }
                }
                return false;
            }
        });
        if (viewHolder.normal_menu_divider != null) {
            // The per-row divider shows only in domestic style 15 and never on a row that already
            // has a group divider.
            if (!VRomVersionUtils.isDomesticStyle15(mContext) || dividers.contains(i)) {
                viewHolder.normal_menu_divider.setVisibility(View.GONE);
            } else {
                viewHolder.normal_menu_divider.setVisibility(View.VISIBLE);
                // -1 means unset, so opaque white (0xFFFFFFFF, which is -1) can't be a custom
                // colour. The custom colour is also ignored while system colour mode is on.
                if (mCustomDividerColor != -1 && !VThemeIconUtils.isSystemColorModeEnable()) {
                    viewHolder.normal_menu_divider.setBackgroundColor(mCustomDividerColor);
                } else {
                    // A resolved global theme drawable wins over normalDividerColor.
                    if (globalThemeDividerResId != 0) {
                        viewHolder.normal_menu_divider.setBackground(VResUtils.getDrawable(mOriginContext, globalThemeDividerResId));
                    } else {
                        viewHolder.normal_menu_divider.setBackgroundColor(normalDividerColor);
                    }
                }
            }
        }
        if (viewHolder.menu_divider != null) {
            // Group dividers take their height and margins from the setters on every build, so a
            // row with height 0 gets an invisible divider.
            if (dividers.contains(i)) {
                viewHolder.menu_divider.setVisibility(View.VISIBLE);
                if (mCustomGroupDividerColor != -1 && !VThemeIconUtils.isSystemColorModeEnable()) {
                    viewHolder.menu_divider.setBackgroundColor(mCustomGroupDividerColor);
                } else {
                    viewHolder.menu_divider.setBackgroundColor(dividerColor);
                }
                VViewUtils.setHeight(viewHolder.menu_divider, groupDividerHeight);
                VViewUtils.setMarginStartEnd(viewHolder.menu_divider, dividerMarginStartEnd);
                VViewUtils.setMarginTopBottom(viewHolder.menu_divider, dividerMarginTopBottom, dividerMarginTopBottom);
            } else {
                viewHolder.menu_divider.setVisibility(View.GONE);
            }
        }
        return menuLayoutView;
    }

    /**
     * selectedIndex and highlightStyle are read when the node info is built, not when the delegate
     * is created, so later setter calls show without rebuilding the row.
     */
    private void setAccessibilityDelegate(View menuLayout, final int i, boolean enable) {
        menuLayout.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                try {
                    if (highlightStyle != 0 && selectedIndex == i) {
                        info.setSelected(true);
                    }
                    info.setEnabled(enable);
                    // A single-item menu is always reported clickable; otherwise clickability
                    // follows the enable flag.
                    if (VSpinnerAdapter.this.getCount() != 1) {
                        info.setClickable(enable);
                    } else {
                        info.setClickable(true);
                    }
                } catch (Exception e) {
                    // Errors while filling node info are logged and swallowed, so building the row
                    // still succeeds.
                    VLogUtils.e("VSpinnerAdapter", "onInitializeAccessibilityNodeInfo exception: " + e.getMessage());
                }
            }
        });
    }

    private void setTint(Drawable tickDrawable, int tintColor) {
        // Tints the drawable object passed in, changing its state for every later draw.
        tickDrawable.setTint(tintColor);
    }

    /**
     * 记录弹窗下拉菜单选中的索引
     *
     * @param i 下拉菜单选中索引
     */
    public void setSelectedIndex(int i) {
        // Read by getView and the accessibility delegate; no refresh is triggered, so callers must
        // re-request the rows.
        selectedIndex = i;
    }

    /**
     * 设置高亮显示样式
     *
     * @param highlightStyle 高亮显示样式
     */
    public void setHighlightStyle(int highlightStyle) {
        // Applied only when rows are next built.
        this.highlightStyle = highlightStyle;
    }

    /**
     * 自定义高亮样式中，勾选图标与文本的颜色
     *
     * @param tickHighlightColor 高亮选定的颜色
     */
    public void setTickHighlightColor(int tickHighlightColor) {
        // 0 means unset, so the tick uses the highlight colour resource and the title keeps its
        // other colour.
        this.tickHighlightColor = tickHighlightColor;
    }

    /**
     * 设置原生RomVersion13文本颜色
     *
     * @param textColor 下拉菜单文本颜色
     */
    public void setTextColor(int textColor) {
        // Applied first in getView and then usually overridden; see the colour priority there.
        this.textColor = textColor;
    }

    /**
     * 设置自定义RomVersion13文本颜色
     *
     * @param textColor 下拉菜单文本颜色
     */
    public void setCustomTextColor(int textColor) {
        // Used only when no global theme text colour is set; 0 clears it.
        this.customTextColor = textColor;
    }

    /**
     * 设置原生RomVersion13分割线颜色
     *
     * @param dividerColor 下拉菜单分割线颜色
     */
    public void setDividerColor(int dividerColor) {
        // Used for group dividers when no custom group colour applies.
        this.dividerColor = dividerColor;
    }

    /*
     * 设置普通分割线颜色
     */
    void setNormalDividerColor(int normalDividerColor) {
        // Fallback for per-row dividers when neither a custom colour nor a theme drawable applies.
        this.normalDividerColor = normalDividerColor;
    }

    /**
     * 设置自定义分割线颜色
     *
     * @param dividerColor 自定义分割线颜色
     */
    void setCustomDividerColor(int dividerColor) {
        // Pass -1 to go back to the default colours.
        this.mCustomDividerColor = dividerColor;
    }

    /**
     * <p>
     * 设置下拉菜单组之间分割线颜色
     * </p>
     *
     * @param customGroupDividerColor 自定义分组线颜色
     **/
    void setCustomGroupDividerColor(int customGroupDividerColor) {
        // Pass -1 to go back to dividerColor; ignored while system colour mode is on.
        this.mCustomGroupDividerColor = customGroupDividerColor;
    }

    /*
     * 设置原生RomVersion13下拉菜单分割线高度
     */
    void setGroupDividerHeight(int groupDividerHeight) {
        // Set on the group divider view each time a row is built.
        this.groupDividerHeight = groupDividerHeight;
    }

    /*
     * 设置常规项之间分割线高度
     */
    void setNormalDividerHeight(int normalDividerHeight) {
        this.normalDividerHeight = normalDividerHeight;
    }

    /*
     * 设置原生RomVersion13下拉菜单分割线StartEnd的margin
     */
    void setDividerMarginStartEnd(int dividerMarginStartEnd) {
        // Applied to both start and end of the group divider.
        this.dividerMarginStartEnd = dividerMarginStartEnd;
    }

    /*
     * 设置原生RomVersion13下拉菜单分割线TopBottom的margin
     */
    void setDividerMarginTopBottom(int dividerMarginTopBottom) {
        // One value is used for both top and bottom margins.
        this.dividerMarginTopBottom = dividerMarginTopBottom;
    }

    private int mItemMinHeight = 0;

    /*
     * 设置下拉菜单项的最小高度
     */
    void setItemMinHeight(int minHeight) {
        // Applied as the title's minimum height; the default 0 adds no minimum.
        this.mItemMinHeight = minHeight;
    }

    /**
     * 设置下拉菜单Item的StartEnd的margin
     *
     * @param itemMarginStartEnd 菜单项左右边距
     */
    void setItemMarginStartEnd(int itemMarginStartEnd) {
        // Applied to the title text view, not to the row container.
        this.itemMarginStartEnd = itemMarginStartEnd;
    }

    /*
     * 设置原生RomVersion13下拉菜单Item的上下的padding
     */
    public void setMenuContentPadding(int menuContentPadding) {
        // Applied to the top of the first row and the bottom of the last, never to a single-item
        // menu.
        this.menuContentPadding = menuContentPadding;
    }

    @Override public Object getItem(int position) {
        // An out-of-range position throws from List.get.
        return items.get(position);
    }

    @Override public int getCount() {
        return items.size();
    }

    private static final int ITEM_STYLE_FIRST = 0;
    private static final int ITEM_STYLE_MIDDLE = 1;
    private static final int ITEM_STYLE_LAST = 2;
    private static final int ITEM_STYLE_SINGLE = 3;// 菜单只有一项

    /**
     * Example with 3 items: position 0 gives FIRST, 1 gives MIDDLE, 2 gives LAST; with 1 item,
     * position 0 gives SINGLE.
     */
    @Override public int getItemViewType(int position) {
        if (position == 0) {
            if (getCount() == 1) {
                return ITEM_STYLE_SINGLE;
            }
            return ITEM_STYLE_FIRST;
        } else if (position == getCount() - 1) {
            return ITEM_STYLE_LAST;
        }
        return ITEM_STYLE_MIDDLE;
    }

    @Override public long getItemId(int i) {
        // The position doubles as the id, so ids are not stable if items are reordered.
        return i;
    }

    @Override public int getViewTypeCount() {
        // Matches the four ITEM_STYLE values 0 to 3 that getItemViewType can return.
        return 4;
    }

    /*
     * 设置全局主题文本颜色
     */
    public void setGlobalThemeTextColor(int textColor) {
        // Highest-priority text colour for rows not highlighted by the tick; 0 clears it.
        this.globalThemeTextColor = textColor;
    }

    private int globalThemeDividerResId = 0;

    /*
     * 自定义 RomVersion13 下拉菜单分割线颜色。
     */
    private int mCustomDividerColor = -1;
    /**
     * Same -1 sentinel as mCustomDividerColor, but for group dividers.
     */
    private int mCustomGroupDividerColor = -1;
}
