// Small stand-in for the unserved image library, written for this project (no maker's code).
// Its GPU renderer is not rebuilt: each filter is a colour matrix applied to the bitmap.
package com.zero.magicshow.core.filter.utils;

/**
 * 滤镜：名称和 4x5 颜色矩阵（NONE 没有矩阵）
 */
public enum MagicFilterType {
    NONE("原图", null),
    GRAY("黑白", new float[]{
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0.299f, 0.587f, 0.114f, 0, 0,
            0, 0, 0, 1, 0}),
    SEPIA("怀旧", new float[]{
            0.393f, 0.769f, 0.189f, 0, 0,
            0.349f, 0.686f, 0.168f, 0, 0,
            0.272f, 0.534f, 0.131f, 0, 0,
            0, 0, 0, 1, 0}),
    COOL("冷色", new float[]{
            0.85f, 0, 0, 0, 0,
            0, 1, 0, 0, 10,
            0, 0, 1.1f, 0, 40,
            0, 0, 0, 1, 0}),
    INVERT("反色", new float[]{
            -1, 0, 0, 0, 255,
            0, -1, 0, 0, 255,
            0, 0, -1, 0, 255,
            0, 0, 0, 1, 0}),
    CONTRAST("高对比", new float[]{
            1.5f, 0, 0, 0, -64,
            0, 1.5f, 0, 0, -64,
            0, 0, 1.5f, 0, -64,
            0, 0, 0, 1, 0});

    private final String label;
    private final float[] matrix;

    MagicFilterType(String label, float[] matrix) {
        this.label = label;
        this.matrix = matrix;
    }

    public String getLabel() {
        return label;
    }

    public float[] getMatrix() {
        return matrix;
    }
}
