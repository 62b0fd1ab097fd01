/*
 * Holds the column parameters of a responsive grid and derives the pixel width of one column from
 * a window width. Margins and gaps are given in dp and converted through VPixelUtils on each
 * calculation, using the context when one was supplied. The constructor computes both the normal
 * and the card column widths. The setters only store values, so a calculate method must be called
 * again before a changed count, margin or width shows up. The card flag switches which width and
 * margin the getters return.
 */
package com.torviria.widget.responsive;

import android.content.Context;

import com.torviria.core.utils.VLogUtils;
import com.torviria.core.utils.VPixelUtils;

/**
 * 响应式栅格信息
 * hide
 */
public class GridLayout{

    private Context mContext;

    /**
     * 布局类型
     */
    private int layout;
    /**
     * 高度布局类型
     */
    private int heightLayout = 2;
    /**
     * 当前window宽度
     */
    private int windowWidth;
    /**
     * 当前window高度
     */
    private int windowHeight;
    /**
     * 限制最大宽度
     */
    private int maxWindowWidth;
    private int maxWindowHeight;

    /**
     * 分栏的个数
     */
    private int gridSum;
    /**
     * 分栏之间的间隙
     */
    private int gridSpace;
    /**
     * 分栏边距
     */
    private int gridMargins;
    /**
     * 分栏card情况下的边距
     */
    private int cardMargins;
    /**
     * 分栏每项宽度
     */
    private int gridItemWidth;

    /**
     * 分栏卡片情况下每项宽度
     */
    private int gridCardItemWidth;

    /**
     * 是否是卡片情况，默认正常布局
     */
    private boolean isCard;

    private int splitStatus = 1;

    /**
     * 拆分响应式栅格布局信息计算类
     * @param context 上下文
     * @param windowWidth 当前响应式范围窗口宽度
     * @param layout 布局类型
     * @param maxWindowWidth 窗口限制最大宽度
     * @param gridSum 分栏个数
     * @param gridSpace 分栏之间间隔
     * @param gridMargins 分栏的边距
     * @param cardMargins 卡片分栏（宽度会比正常布局窄）的边距
     */
    public GridLayout(Context context, int windowWidth, int layout, int maxWindowWidth,
                      int gridSum, int gridSpace, int gridMargins, int cardMargins){
        this.mContext = context;
        this.windowWidth = windowWidth;
        this.layout = layout;
        this.maxWindowWidth = maxWindowWidth;
        this.gridSum = gridSum;
        this.gridSpace = gridSpace;
        this.gridMargins = gridMargins;
        this.cardMargins = cardMargins;

        // Both widths are computed directly because isCard is still false here, so
        // calculateResponsiveGridWidth would only fill the normal width.
        calculateGridItemWidth(windowWidth);
        calculateGridCardItemWidth(this.windowWidth);
    }

    /**
     * 参考{@link GridLayout#GridLayout(Context, int, int, int, int, int, int, int)}
     * @param windowWidth
     * @param layout
     * @param maxWindowWidth
     * @param gridSum
     * @param gridSpace
     * @param gridMargins
     * @param cardsMargins
     */
    public GridLayout(int windowWidth, int layout, int maxWindowWidth,
                      int gridSum, int gridSpace, int gridMargins, int cardsMargins){
        // A null context makes dp2px use the context-free VPixelUtils.dp2Px overload.
        this(null, windowWidth, layout, maxWindowWidth, gridSum, gridSpace, gridMargins,  cardsMargins);
    }

    private int dp2px(Context context, int dp){
        if(context == null){
            return VPixelUtils.dp2Px(dp);
        }
        return VPixelUtils.dp2Px(context,dp);
    }

    /**
     * Margins and space are in dp and converted here, so windowWidth must already be in px. Card
     * margins replace grid margins when isCard is set, and the result is written to gridItemWidth
     * (and also to gridCardItemWidth when isCard is set).
     */
    public int calculateResponsiveGridWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        int margins;
        margins = dp2px(mContext, gridMargins);
        // Card margins replace the grid margins here, so setCard must be called before this method
        // for a card grid to use them.
        if(isCard){
            margins = dp2px(mContext, cardMargins);
        }
        // Shifting left by one doubles the margin for the two outer edges, and gridSum - 1 gaps
        // sit between the columns. Integer division drops any remainder, and a gridSum of 0 throws
        // ArithmeticException.
        gridItemWidth = (this.windowWidth - (margins << 1) - dp2px(mContext, gridSpace) * (gridSum - 1)) / gridSum;
        if(isCard){
            // Copied only for card grids, so getGridItemWidth, which returns the card width when
            // isCard is set, sees the value just computed.
            gridCardItemWidth = gridItemWidth;
        }
        VLogUtils.i("GridLayout", "windowWidth=" + this.windowWidth + ",calculateResponsiveGridWidth " + this.toString());
        return gridItemWidth;
    }

    public int calculateGridItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Always uses gridMargins, whatever isCard says. For example, 1080 px with 24 dp margins
        // and 12 dp gaps at density 3 over 4 columns gives (1080 - 144 - 108) / 4 = 207.
        gridItemWidth = (this.windowWidth - (dp2px(mContext, gridMargins) << 1) - dp2px(mContext, gridSpace) * (gridSum - 1)) / gridSum;
        VLogUtils.i("GridLayout", "windowWidth=" + this.windowWidth  + ",calculateGridItemWidth " + this.toString());
        return gridItemWidth;
    }

    public int calculateGridCardItemWidth(int windowWidth) {
        this.windowWidth = windowWidth;
        // Always uses cardMargins; with 16 dp card margins, the same example gives (1080 - 96 -
        // 108) / 4 = 219.
        gridCardItemWidth = (this.windowWidth - (dp2px(mContext, cardMargins) << 1) - dp2px(mContext, gridSpace) * (gridSum - 1)) / gridSum;
        VLogUtils.i("GridLayout", "calculateGridCardItemWidth " + this.toString());
        return gridCardItemWidth;
    }

    /**
     * 传入的栅格是否是card属性，是的话，getGridItemWidth 和 getGridMargins 取卡片对应的值
     * @param card
     * @return
     */
    public GridLayout setCard(boolean card) {
        // Changes only which stored width and margins the getters and setGridMargins use; no width
        // is recomputed.
        isCard = card;
        return this;
    }

    /**
     * 获取栅格分栏每项宽度
     * 1.如果是card类型的栅格，会根据{@link GridLayout#setCard(boolean)}参数不同取值对应的边距
     * {@link GridLayout#setCardMargins(int)}属于card类型栅格的边距
     *
     * 2.非card类型的栅格，取值对应的边距
     * {@link GridLayout#setGridMargins(int)}属于栅格的边距
     * @return
     */
    public int getGridItemWidth() {
        // Returns the card width from the last calculation, since nothing is recomputed here.
        if (isCard) {
            return getGridCardItemWidth();
        } else {
            return gridItemWidth;
        }

    }

    /**
     * 获取card类型栅格的每项宽度
     * {@link GridLayout#setCardMargins(int)}属于card类型栅格的边距
     */
    public int getGridCardItemWidth() {
        return gridCardItemWidth;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public GridLayout setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
        return this;
    }

    public GridLayout setMaxWindowHeight(int maxWindowHeight) {
        this.maxWindowHeight = maxWindowHeight;
        return this;
    }

    /**
     * 设置分栏列数
     * @param gridSum
     * @return
     */
    public GridLayout setGridSum(int gridSum) {
        this.gridSum = gridSum;
        return this;
    }
    public int getGridSpace() {
        return gridSpace;
    }
    public int getGridMargins() {
        if(isCard){ // 是的话，取值卡片版本
            return getCardMargins();
        }
        return gridMargins;
    }

    public GridLayout setGridMargins(int gridMargins) {
        if(isCard){ // 是的话，取值卡片版本
            // For a card grid, the value lands in cardMargins and gridMargins keeps its old value,
            // which matches what getGridMargins reads back.
            return setCardMargins(gridMargins);
        }
        this.gridMargins = gridMargins;

        return this;
    }

    public int getCardMargins() {
        return cardMargins;
    }

    public GridLayout setCardMargins(int cardMargins) {
        this.cardMargins = cardMargins;
        return this;
    }

    /**
     * 获取当前布局
     * @return
     */
    public int getLayout() {
        return layout;
    }
    /**
     * 设置当前分栏布局
     * @param layout  布局值
     */
    public GridLayout setLayout(int layout) {
        this.layout = layout;
        return this;
    }
    /**
     * 获取当前高度布局
     * @return
     */
    public int getHeightLayout() {
        return heightLayout;
    }
    /**
     * 设置当前分栏高度布局
     * @param heightLayout
     */
    public GridLayout setHeightLayout(int heightLayout) {
        this.heightLayout = heightLayout;
        return this;
    }

    @Override
    public String toString() {
        // Lists every field, including the height, split and maximum values that the width
        // formulas do not read, and supplies the text for the calculate methods' log lines.
        final StringBuffer sb = new StringBuffer("GridLayout{");
        sb.append("layout=").append(layout);
        sb.append(", heightLayout=").append(heightLayout);
        sb.append(", windowWidth=").append(windowWidth);
        sb.append(", windowHeight=").append(windowHeight);
        sb.append(", maxWindowWidth=").append(maxWindowWidth);
        sb.append(", maxWindowHeight=").append(maxWindowHeight);
        sb.append(", sum=").append(gridSum);
        sb.append(", space=").append(gridSpace);
        sb.append(", margins=").append(gridMargins);
        sb.append(", cardMargins=").append(cardMargins);
        sb.append(", itemWidth=").append(gridItemWidth);
        sb.append(", cardItemWidth=").append(gridCardItemWidth);
        sb.append(", card=").append(isCard);
        sb.append(", splitStatus=").append(splitStatus);
        sb.append('}');
        return sb.toString();
    }
}
