package com.vivo.widget.hover.base;

import com.vivo.widget.hover.utils.CoordinateUtils;
import com.vivo.widget.hover.view.TargetView;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults only; hoverMoveX/Y match AbsHoverView's default move coefficients of 0.1.
 * The targets built with a scene register with it, so the shadow can move between them.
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

	/** 场景内的目标元素 */
	protected final List<TargetView> targets = new ArrayList<>();

	/**
	 * Registers a target of this scene; an earlier target wrapping the same view is replaced.
	 */
	public void addTarget(TargetView target) {
		for (int i = targets.size() - 1; i >= 0; i--) {
			if (targets.get(i).getTargetView() == target.getTargetView()) {
				targets.remove(i);
			}
		}
		targets.add(target);
	}

	/**
	 * The first uncovered target of this scene whose hot spot holds the point, or null when the
	 * point has left the scene.
	 */
	public TargetView getTargetView(int x, int y) {
		for (TargetView target : targets) {
			if (target.getHotSpot().contains(x, y)
					&& !CoordinateUtils.isViewCovered(target.getTargetView())) {
				return target;
			}
		}
		return null;
	}

	/**
	 * Whether the target still belongs to this scene and can be hovered after its position was
	 * recomputed.
	 */
	public boolean updateTarget(TargetView target) {
		return target != null && targets.contains(target) && !target.getHotSpot().isEmpty();
	}

}
