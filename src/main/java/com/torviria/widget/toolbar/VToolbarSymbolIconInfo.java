package com.torviria.widget.toolbar;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.vbaseres.token.SymbolType;

import java.util.Objects;

/**
 * desc   : 图标信息类，用于方便管理图标的unicode编码，对应图标资源id，以及是否需要开启自动镜像适配等信息
 */
public class VToolbarSymbolIconInfo {
	/**
	 * the unicode of globaltheme
	 */
	private int unicode;
	/**
	 * the color of globaltheme
	 */
	private ColorType colorRes = ColorType.ICON_G2;

	/**
	 * This is the resource id of the regular drawable the symbol replaces, and lookups search by
	 * this field alone.
	 */
	private int iconResId;
	/**
	 * symbol type
	 */
	private SymbolType mType = SymbolType.VTOOLBAR_ICON;

	/** 是否开启自动镜像适配,对于一些有方向的图标是需要开启的
	 */
	private boolean isAutoMirror = false;

	/**
	 * Constructor
	 *
	 * @param unicode           该图标的unicode码
	 * @param colorRes          该图标的颜色设置,{@link ColorType}
	 * @param type              指定该图标所属的图标集合
	 * @param iconRedId         对应图标的资源Id
	 */
	public VToolbarSymbolIconInfo(int unicode, ColorType colorRes, SymbolType type, int iconRedId) {
		// The field defaults for colour and type are always overwritten here, even by null; only
		// isAutoMirror keeps its default of false.
		this.unicode = unicode;
		this.colorRes = colorRes;
		this.iconResId = iconRedId;
		this.mType = type;
	}

	/**
	 * Constructor
	 *
	 * @param unicode           该图标的unicode码
	 * @param colorRes          该图标的颜色设置,{@link ColorType}
	 * @param type              指定该图标所属的图标集合
	 * @param iconRedId         对应图标的资源Id
	 * @param isAutoMirror      是否开启镜像适配
	 */
	public VToolbarSymbolIconInfo(int unicode, ColorType colorRes, SymbolType type, int iconRedId, boolean isAutoMirror){
		this.unicode = unicode;
		this.colorRes = colorRes;
		this.iconResId = iconRedId;
		this.mType = type;
		this.isAutoMirror = isAutoMirror;
	}

	/**
	 * 图标的功能色
	 *
	 * @return
	 */
	public ColorType getColorRes() {
		return colorRes;
	}

	public int getUnicode() {
		return unicode;
	}

	public int getIconResId() {
		return iconResId;
	}

	public SymbolType getType() {
		return mType;
	}

	public boolean isAutoMirror(){
		return isAutoMirror;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		VToolbarSymbolIconInfo that = (VToolbarSymbolIconInfo) o;
		// isAutoMirror is left out of equality and the hash, so two infos that differ only in
		// mirroring are the same map key.
		return unicode == that.unicode && iconResId == that.iconResId && colorRes == that.colorRes && mType == that.mType;
	}

	@Override
	public int hashCode() {
		// This must use the same fields as equals, or HashMap lookups stop finding equal keys.
		return Objects.hash(unicode, colorRes, iconResId, mType);
	}

	@Override
	public String toString() {
		return "VToolbarSymbolIconInfo{" +
				"unicode=" + unicode +
				", colorRes=" + colorRes +
				", iconResId=" + iconResId +
				", mType=" + mType +
				", isAutoMirror=" + isAutoMirror +
				'}';
	}
}
