// Small stand-in for the unserved image library, written for this project (no maker's code).
package com.zero.magicshow.crop.cropwindow.edge;

/**
 * 裁剪框的四条边，坐标是裁剪视图里的像素；由 CropImageView 写入，各处共享读取
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }
}
