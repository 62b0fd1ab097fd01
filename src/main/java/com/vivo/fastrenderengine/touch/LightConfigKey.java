/*
 * Immutable lookup key that combines the hdr, night and vibrancy flags, the level and the scene,
 * used for TouchLightConfigTable's HashMap. equals compares all five fields and hashCode combines
 * all five, so keys with equal fields find the same entry. toString feeds the table's hit and miss
 * logs.
 */
package com.vivo.fastrenderengine.touch;

/**
 * 配置表查找键
 */
public final class LightConfigKey {

    /**
     * 是否 HDR 模式
     */
    public final boolean hdr;

    /**
     * 是否 Night 模式
     */
    public final boolean night;

    /**
     * 是否 Vibrancy 模式
     */
    public final boolean vibrancy;

    /**
     * 档位（0/1/2/3）
     */
    public final int level;

    /**
     * 屏幕场景：0 为全局兜底，≥1 为场景差异化
     */
    public final int scene;

    public LightConfigKey(boolean hdr, boolean night, boolean vibrancy, int level, int scene) {
        this.hdr = hdr;
        this.night = night;
        this.vibrancy = vibrancy;
        this.level = level;
        this.scene = scene;
    }

    /**
     * 判断两个 Key 是否相等（hdr/night/vibrancy/level/scene 五字段全匹配）。
     *
     * @param o 待比较对象
     * @return 是否相等
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The class is final, so this instanceof test cannot be made asymmetric by a subclass.
        if (!(o instanceof LightConfigKey)) {
            return false;
        }
        LightConfigKey that = (LightConfigKey) o;
        return hdr == that.hdr
                && night == that.night
                && vibrancy == that.vibrancy
                && level == that.level
                && scene == that.scene;
    }

    /**
     * 计算哈希码（5字段加权运算）。
     *
     * @return 哈希码
     */
    @Override
    public int hashCode() {
        // Standard 31-multiplier fold with booleans as 0 or 1; for example, hdr=false, night=true,
        // vibrancy=false, level=2, scene=0 gives 0, then 1, then 31, then 963, then 29853.
        int result = (hdr ? 1 : 0);
        result = 31 * result + (night ? 1 : 0);
        result = 31 * result + (vibrancy ? 1 : 0);
        result = 31 * result + level;
        result = 31 * result + scene;
        return result;
    }

    /**
     * 返回调试用的字符串表示。
     *
     * @return 格式化的 Key 字符串
     */
    @Override
    public String toString() {
        return "Key{hdr=" + hdr
                + ",night=" + night
                + ",vibrancy=" + vibrancy
                + ",level=" + level
                + ",scene=" + scene
                + "}";
    }
}
