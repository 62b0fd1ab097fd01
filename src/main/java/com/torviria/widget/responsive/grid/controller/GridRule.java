/*
 * Holds the configuration for one responsive grid: an ordered list of GridOp entries, the adapter
 * and reference strings, a reference view id, the breakpoint, split and margin type ints, and the
 * listeners to notify. The nested Builder collects span, offset, order, column, gutter and margin
 * values for five GridOp builders and, on build, appends their ops in min, small, medium, large,
 * max order. GridRuleController reads these settings and scans the op list in insertion order to
 * choose an op for a measured width. It then reports the chosen op back through
 * onBreakPointChange.
 */
package com.torviria.widget.responsive.grid.controller;

import com.torviria.widget.responsive.grid.option.BreakPointChangeListener;
import com.torviria.widget.responsive.grid.option.GridOp;

import java.util.ArrayList;

public class GridRule{
	/**
	 * Raw list of GridOp in insertion order; the controller returns the first op whose breakpoint
	 * value is at least the measured width, so the order here decides which op wins when several
	 * qualify.
	 */
	private final ArrayList mGridOps = new ArrayList<>();

	private final ArrayList mBreakPointChangeListeners = new ArrayList<>();

	//可选 indent、spring、permut，默认 spring
	private String adapter = "spring";

	//可选 none、window、component，默认 window
	private String reference = "window";

	//参考布局id，为0时使用当前 view
	private int referenceComponentId;

	public void setReference(String reference) {
		this.reference = reference;
	}

	/**
	 * An id of 0 makes the controller measure its own view; any other id is looked up from the
	 * root view, then from the activity decor view.
	 */
	public void setReferenceComponentId(int componentId) {
		this.referenceComponentId = componentId;
	}

	public void setAdapter(String adapter) {
		this.adapter = adapter;
	}

	/**
	 * Package-private, so within this package only the Builder appends ops; nothing removes them,
	 * so each call grows the list.
	 */
	final void addOp(GridOp op) {
		mGridOps.add(op);
	}

	/**
	 * Returns the field itself, so a caller that changes this list changes what the controller
	 * scans.
	 */
	public ArrayList getGridOps() {
		return mGridOps;
	}

	public ArrayList getBreakPointChangeListeners() {
		return mBreakPointChangeListeners;
	}

	/**
	 * Clears the current listeners first, so after the call only the passed ones remain; a
	 * listener listed twice in the argument stays twice and is notified twice.
	 */
	public void addBreakPointChangeListener(ArrayList listeners) {
		mBreakPointChangeListeners.clear();
		mBreakPointChangeListeners.addAll(listeners);
	}

	/**
	 * contains compares with equals, so registering the same listener again stores it only once.
	 */
	public void addBreakPointChangeListener(BreakPointChangeListener listener) {
		if(!mBreakPointChangeListeners.contains(listener)) {
			mBreakPointChangeListeners.add(listener);
		}
	}

	/**
	 * The size is read once before the loop, so a listener added during dispatch is first notified
	 * on the next change; null entries are skipped.
	 */
	public void onBreakPointChange(GridOp gridOp) {
		int size = mBreakPointChangeListeners.size();
		for (int i = 0; i < size; i++) {
			BreakPointChangeListener listener = (BreakPointChangeListener) mBreakPointChangeListeners.get(i);
			if(listener != null) {
				listener.onBreakPointChange(gridOp);
			}
		}
	}

	public String getAdapter() {
		return adapter;
	}

	public String getReference() {
		return reference;
	}

	public int getReferenceComponentId() {
		return referenceComponentId;
	}

	public int getBreakPointType() {
		return breakPointType;
	}

	public int getSplitStatus() {
		return splitStatus;
	}

	public int getMarginType() {
		return marginType;
	}

	//当前断点类型，默认走WIDTH_VALUE, 2为WIDTH_HEIGHT_VALUE
	public int breakPointType = 1;

	/**
	 * 分屏状态，用于计算 margin
	 */
	public int splitStatus = 1;

	/**
	 * 更新margin规则类型,配合 splitStatus 使用,默认更新
	 */
	public int marginType = 1;

	@Override
	public String toString() {
		// Only non-null ops are numbered, so with ops {a, null, b} the output names them gridOp0
		// and gridOp1; a null reference or adapter is left out.
		StringBuffer sb = new StringBuffer("GridRule{");
		int size = mGridOps.size();
		int gridOpIndex = 0;
		for (int i = 0; i < size; i++) {
			GridOp op = (GridOp) mGridOps.get(i);
			if(op != null) {
				sb.append("gridOp").append(gridOpIndex).append("=").append(op.toString()).append("\n");
				gridOpIndex++;
			}
		}
		if(reference != null) {
			sb.append(", reference=").append(reference.toString()).append("\n");
		}
		if(adapter != null) {
			sb.append(", adapter=").append(adapter.toString()).append("\n");
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * Keeps one GridRule and five GridOp builders, created with arguments 1, 2, 4, 8 and 16;
	 * setters return this so calls chain, and nothing reaches the rule's op list until build.
	 */
	public static class Builder {
		GridRule gridRule;
		GridOp.Builder minOpBuilder;
		GridOp.Builder smallOpBuilder;
		GridOp.Builder mediumOpBuilder;
		GridOp.Builder largeOpBuilder;
		GridOp.Builder maxOpBuilder;

		public Builder() {
			gridRule = new GridRule();
			minOpBuilder = new GridOp.Builder(1);
			smallOpBuilder = new GridOp.Builder(2);
			mediumOpBuilder = new GridOp.Builder(4);
			largeOpBuilder = new GridOp.Builder(8);
			maxOpBuilder = new GridOp.Builder(16);
		}

		/**
		 * 超小规则
		 * @param span column 占用宽度
		 */
		public Builder minOp(float span){
			// The one-argument form changes only span, leaving offset and order at whatever the op
			// builder already holds.
			minOpBuilder.span(span);
			return this;
		}

		/**
		 * 超小规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 */
		public Builder minOp(float span, int offset){
			minOpBuilder.span(span).offset(offset);
			return this;
		}

		/**
		 * 超小规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 * @param order 顺序
		 */
		public Builder minOp(float span, int offset, int order){
			minOpBuilder.span(span).offset(offset).order(order);
			return this;
		}

		/**
		 * 小规则
		 * @param span column 占用宽度
		 */
		public Builder smallOp(float span){
			smallOpBuilder.span(span);
			return this;
		}

		/**
		 * 小规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 */
		public Builder smallOp(float span, int offset){
			smallOpBuilder.span(span).offset(offset);
			return this;
		}

		/**
		 * 小规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 * @param order 顺序
		 */
		public Builder smallOp(float span, int offset, int order){
			smallOpBuilder.span(span).offset(offset).order(order);
			return this;
		}

		/**
		 * 中规则
		 * @param span column 占用宽度
		 */
		public Builder mediumOp(float span){
			mediumOpBuilder.span(span);
			return this;
		}

		/**
		 * 中规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 */
		public Builder mediumOp(float span, int offset){
			mediumOpBuilder.span(span).offset(offset);
			return this;
		}

		/**
		 * 中规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 * @param order 顺序
		 */
		public Builder mediumOp(float span, int offset, int order){
			mediumOpBuilder.span(span).offset(offset).order(order);
			return this;
		}

		/**
		 * 大规则
		 * @param span column 占用宽度
		 */
		public Builder largeOp(float span){
			largeOpBuilder.span(span);
			return this;
		}

		/**
		 * 大规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 */
		public Builder largeOp(float span, int offset){
			largeOpBuilder.span(span).offset(offset);
			return this;
		}

		/**
		 * 大规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 * @param order 顺序
		 */
		public Builder largeOp(float span, int offset, int order){
			largeOpBuilder.span(span).offset(offset).order(order);
			return this;
		}

		/**
		 * 超大规则
		 * @param span column 占用宽度
		 */
		public Builder maxOp(float span){
			maxOpBuilder.span(span);
			return this;
		}

		/**
		 * 超大规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 */
		public Builder maxOp(float span, int offset){
			maxOpBuilder.span(span).offset(offset);
			return this;
		}

		/**
		 * 超大规则
		 * @param span column 占用宽度
		 * @param offset 偏移
		 * @param order 顺序
		 */
		public Builder maxOp(float span, int offset, int order){
			maxOpBuilder.span(span).offset(offset).order(order);
			return this;
		}

		/**
		 * Sets the value on the rule and on all five op builders, so the rule and every built
		 * breakpoint carry the same reference; after build only the rule still sees a new value.
		 */
		public Builder reference(String reference) {
			gridRule.setReference(reference);

			minOpBuilder.reference(reference);
			smallOpBuilder.reference(reference);
			mediumOpBuilder.reference(reference);
			largeOpBuilder.reference(reference);
			maxOpBuilder.reference(reference);
			return this;
		}

		/**
		 * Same fan-out as reference: the rule and all five op builders get the adapter string,
		 * which the controller later switches on.
		 */
		public Builder adapter(String adapter) {
			gridRule.setAdapter(adapter);

			minOpBuilder.adapter(adapter);
			smallOpBuilder.adapter(adapter);
			mediumOpBuilder.adapter(adapter);
			largeOpBuilder.adapter(adapter);
			maxOpBuilder.adapter(adapter);
			return this;
		}

		/**
		 * 设置小、中、大规则的 column，传入列数
		 */
		public Builder column(int small,int medium,int large){
			// The min and max builders are not touched, so they keep their own column values
			// unless the five-argument overload is used.
			smallOpBuilder.column(small);
			mediumOpBuilder.column(medium);
			largeOpBuilder.column(large);
			return this;
		}

		public Builder column(int min,int small,int medium,int large,int max){
			minOpBuilder.column(min);
			smallOpBuilder.column(small);
			mediumOpBuilder.column(medium);
			largeOpBuilder.column(large);
			maxOpBuilder.column(max);
			return this;
		}

		/**
		 * 设置小、中、大规则的 gutter，传入间距宽度
		 */
		public Builder gutter(int small,int medium,int large){
			// As with column, the min and max builders keep their own gutter here.
			smallOpBuilder.gutter(small);
			mediumOpBuilder.gutter(medium);
			largeOpBuilder.gutter(large);
			return this;
		}

		public Builder gutter(int min,int small,int medium,int large,int max){
			minOpBuilder.gutter(min);
			smallOpBuilder.gutter(small);
			mediumOpBuilder.gutter(medium);
			largeOpBuilder.gutter(large);
			maxOpBuilder.gutter(max);
			return this;
		}

		/**
		 * 设置小、中、大规则的 margin，传入边距
		 */
		public Builder margin(int small,int medium,int large){
			// As with column, the min and max builders keep their own margin here.
			smallOpBuilder.margin(small);
			mediumOpBuilder.margin(medium);
			largeOpBuilder.margin(large);
			return this;
		}

		public Builder margin(int min,int small,int medium,int large,int max){
			minOpBuilder.margin(min);
			smallOpBuilder.margin(small);
			mediumOpBuilder.margin(medium);
			largeOpBuilder.margin(large);
			maxOpBuilder.margin(max);
			return this;
		}

		/**
		 * Each call builds the five ops and appends them to the same GridRule, so a second call
		 * leaves ten ops and the first five still match first.
		 */
		public GridRule build() {
			gridRule.addOp(minOpBuilder.build());
			gridRule.addOp(smallOpBuilder.build());
			gridRule.addOp(mediumOpBuilder.build());
			gridRule.addOp(largeOpBuilder.build());
			gridRule.addOp(maxOpBuilder.build());
			return gridRule;
		}
	}
}
