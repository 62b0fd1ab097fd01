/*
 * Lookup table from a (plate type, plate id, HDR flag) ColorConfig to the brightness and
 * saturation filter for that plate, filled entirely in the constructor.
 */
package com.vivo.fastrenderengine.colorball;

import java.util.HashMap;

/**
 * 颜色滤镜表
 */
public final class ColorFilterTable extends HashMap<ColorConfig, ColorFilter2> {
    /**
     * Each key below is distinct, so no put overwrites an earlier one.
     */
    public ColorFilterTable() {
        this.put(new ColorConfig(1000, 205, false), new ColorFilter2(1.8F, 1.66F));
        this.put(new ColorConfig(1000, 106, false), new ColorFilter2(0.92F, 1.08F));

        this.put(new ColorConfig(3000, 205, false), new ColorFilter2(1.24F, 1.6F));
        this.put(new ColorConfig(3000, 101, false), new ColorFilter2(1.36F, 1.9F));
        this.put(new ColorConfig(3000, 107, false), new ColorFilter2(1.25F, 1.82F));
        // Plate 101 under type 3000 has a separate HDR entry with much lower saturation, 0.8
        // against 1.9 without HDR.
        this.put(new ColorConfig(3000, 101, true), new ColorFilter2(1.2F, 0.8F));
        this.put(new ColorConfig(3000, 107, true), new ColorFilter2(1.2F, 0.75F));

        this.put(new ColorConfig(3001, 209, false), new ColorFilter2(1.7F, 0.92F));
        this.put(new ColorConfig(3001, 206, false), new ColorFilter2(1.7F, 0.92F));
        this.put(new ColorConfig(3001, 201, false), new ColorFilter2(2.0F, 1.56F));
        this.put(new ColorConfig(3001, 210, false), new ColorFilter2(1.0F, 1.86F));

        // 支持HDR
        this.put(new ColorConfig(2000, 303, true), new ColorFilter2(0.48F, 2.0F));
        this.put(new ColorConfig(2000, 304, true), new ColorFilter2(1.9F, 2.0F));

        // 不支持HDR
        this.put(new ColorConfig(2000, 303, false), new ColorFilter2(0.48F, 2.0F));
        this.put(new ColorConfig(2000, 304, false), new ColorFilter2(1.9F, 2.0F));

        this.put(new ColorConfig(4000, 108, false), new ColorFilter2(0.9F, 1.1F));

        // 支持HDR
        this.put(new ColorConfig(0, 301, true), new ColorFilter2(1.2F, 1.2F));
        this.put(new ColorConfig(0, 303, true), new ColorFilter2(0.48F, 2.0F));
        this.put(new ColorConfig(0, 304, true), new ColorFilter2(1.9F, 2.0F));

        // 不支持HDR
        this.put(new ColorConfig(0, 303, false), new ColorFilter2(0.48F, 2.0F));
        this.put(new ColorConfig(0, 304, false), new ColorFilter2(1.9F, 2.0F));

        this.put(new ColorConfig(1002, 208, false), new ColorFilter2(0.3F, 0.7F));

        this.put(new ColorConfig(0, 201, false), new ColorFilter2(1.44F, 1.64F));

        // 支持HDR
        this.put(new ColorConfig(9000, 201, true), new ColorFilter2(1.5F, 1.22F));
        this.put(new ColorConfig(9001, 201, true), new ColorFilter2(1.32F, 1.0F));
        this.put(new ColorConfig(9002, 201, true), new ColorFilter2(1.2F, 1.2F));
    }
}
