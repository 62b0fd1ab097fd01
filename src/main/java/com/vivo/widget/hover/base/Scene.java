package com.vivo.widget.hover.base;

/**
 * Defaults only; hoverMoveX/Y match AbsHoverView's default move coefficients of 0.1.
 */
public abstract class Scene{

	/** hover移动时间 */
	protected long moveDuration = 150;
	/** 图标偏移系数X */
	protected float targetMoveX = 0.05f;
	/** 图标偏移系数Y */
	protected float targetMoveY = 0.05f;
	/** hoverview 移动系数X */
	protected float hoverMoveX = 0.1f;
	/** hoverview 移动系数Y */
	protected float hoverMoveY = 0.1f;

}
