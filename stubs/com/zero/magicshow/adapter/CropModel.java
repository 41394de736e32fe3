// Small stand-in for the unserved image library, written for this project (no maker's code).
package com.zero.magicshow.adapter;

/**
 * 一个裁剪比例选项：自由（不固定）或固定的宽高比
 */
public class CropModel {
    private final String label;
    private final boolean fixAspectRatio;
    private final int aspectRatioX;
    private final int aspectRatioY;

    public CropModel(String label, boolean fixAspectRatio, int aspectRatioX, int aspectRatioY) {
        this.label = label;
        this.fixAspectRatio = fixAspectRatio;
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
    }

    public String getLabel() {
        return label;
    }

    public boolean isFixAspectRatio() {
        return fixAspectRatio;
    }

    public int getAspectRatioX() {
        return aspectRatioX;
    }

    public int getAspectRatioY() {
        return aspectRatioY;
    }
}
