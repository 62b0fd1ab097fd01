/*
 * Describes one responsive grid breakpoint: a width threshold, column count, gutter and margins,
 * plus height thresholds. The constructor seeds the height lists and then hands the object to
 * BreakPointFilter, which fills the width-related values from the level. Any setter called
 * afterwards overrides those defaults. Setters return the same object so calls chain, and clone
 * gives a field-by-field copy.
 */
package com.torviria.widget.responsive.grid.option;

import java.util.ArrayList;
import java.util.List;

/**
 * 断点
 *
 */
public class BreakPoint implements Cloneable {

    /**
     * The default 1 never takes effect, since the only constructor assigns level before anything
     * reads it.
     */
    private int level = 1;
    private int heightLevel = 2;
    /**
     * Filled in the constructor with 2, 4 and 8, in the same order that heightValues gets 480, 920
     * and 2400.
     */
    private List heightLevels = new ArrayList();
    private String adapter;
    private String reference;
    private int referenceComponentId;
    private int breakPointType;
    private int value;
    private int heightValue;
    private List heightValues = new ArrayList();

    private int column;
    private int gutter;
    private int margin;
    private int cardMargin;
    private int columnValue;


    public BreakPoint(int level) {
        this.level = level;
        heightLevels.add(2);
        heightLevels.add(4);
        heightLevels.add(8);
        heightValues.add(480);
        heightValues.add(920);
        heightValues.add(2400);
        // Must run last: the filter switches on getLevel, so level has to be set first. It then
        // overwrites value, column, card margin, margin and gutter.
        BreakPointFilter.filter(this);
    }

    public int getLevel() {
        return this.level;
    }

    public BreakPoint setHeightLevel(int heightLevel) {
        this.heightLevel = heightLevel;
        return this;
    }


    public BreakPoint setAdapter(String adapter) {
        this.adapter = adapter;
        return this;
    }


    public BreakPoint setReference(String reference) {
        this.reference = reference;
        return this;
    }

    public BreakPoint setBreakPointType(int breakPointType) {
        this.breakPointType = breakPointType;
        return this;
    }


    public int getValue() {
        return this.value;
    }

    public BreakPoint setValue(int value) {
        this.value = value;
        return this;
    }

    public BreakPoint setHeightValue(int heightValue) {
        this.heightValue = heightValue;
        return this;
    }

    /**
     * Returns the live list, not a copy, so changes made through it show in this breakpoint and in
     * any clone made from it.
     */
    public List getHeightLevels() {
        return heightLevels;
    }
    public List getHeightValues() {
        return heightValues;
    }
    public int getColumn() {
        return this.column;
    }

    public BreakPoint setColumn(int column) {
        this.column = column;
        return this;
    }

    public int getGutter() {
        return this.gutter;
    }

    public BreakPoint setGutter(int gutter) {
        this.gutter = gutter;
        return this;
    }

    public int getMargin() {
        return this.margin;
    }

    public BreakPoint setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public int getCardMargin() {
        return this.cardMargin;
    }

    public BreakPoint setCardMargin(int cardMargin) {
        this.cardMargin = cardMargin;
        return this;
    }

    /**
     * super.clone already copies every field, so the assignments below repeat that work. Both List
     * fields are copied by reference, so a clone and its source share the same heightLevels and
     * heightValues objects.
     */
    @Override
    public BreakPoint clone() {
        BreakPoint o = null;
        try {
            o = (BreakPoint) super.clone();
            o.level = level;
            o.heightLevel = heightLevel;
            o.heightLevels = heightLevels;
            o.adapter = adapter;
            o.reference = reference;
            o.referenceComponentId = referenceComponentId;
            o.breakPointType = breakPointType;
            o.value = value;
            o.heightValue = heightValue;
            o.heightValues = heightValues;
            o.column = column;
            o.gutter = gutter;
            o.margin = margin;
            o.cardMargin = cardMargin;
            o.columnValue = columnValue;
        } catch (CloneNotSupportedException e) {
            o = this;
        }
        return o;
    }

    @Override
    public String toString() {
        return "BreakPoint{" +
                "level=" + level + ", heightLevel=" + heightLevel + ", " +
                "value=" + value + ", heightValue=" + heightValue + ", " +
                "adapter=" + adapter + ", reference=" + reference + ", referenceComponentId=" +
                referenceComponentId + ", value=" + value + ", column=" + column + ", " +
                "gutter=" + gutter + ", margin=" + margin + ", columnValue=" + columnValue + '}';
    }
}
