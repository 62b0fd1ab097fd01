/*
 * Mutable value holder for a hover shadow's width, height, corner radius and alpha, read and
 * written through plain getters and setters.
 */
package com.vivo.widget.hover.core;

/**
 * Size, corner radius and alpha of a hover shadow shape.
 */
public class HoverShape {

    private int width;
    private int height;
    private int radius;
    private float alpha;

    /**
     * Leaves every field at zero until the setters run.
     */
    public HoverShape() {
    }

    public HoverShape(int width, int height, int radius, float alpha) {
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.alpha = alpha;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRadius() {
        return radius;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * No range check: any float is stored, including values outside 0 to 1.
     */
    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }
}
