/*
 * Request for the media picker, built fluently, as in new
 * PickerMediaParameter().video().requestCode(n). min and max stay 1 because only type and
 * requestCode have setters, so the default is exactly one item.
 */
package com.dranotec.video.edit.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 选择媒体的参数：type 1 图片，2 视频，其他为音频
 */
public class PickerMediaParameter implements Parcelable {
    /**
     * Defaults to 1. video sets it to 2, and picture sets it back to 1.
     */
    private int type = 1;
    private int min = 1;
    private int max = 1;
    /**
     * Stays 0 unless requestCode is called. It travels with the request so the answer can be
     * matched to it.
     */
    private int requestCode;

    public PickerMediaParameter() {
    }

    protected PickerMediaParameter(Parcel in) {
        // Fields are read in the same order as writeToParcel writes them: type, min, max,
        // requestCode. Changing one order without the other mixes the values up.
        type = in.readInt();
        min = in.readInt();
        max = in.readInt();
        requestCode = in.readInt();
    }

    public PickerMediaParameter video() {
        type = 2;
        return this;
    }

    public PickerMediaParameter picture() {
        type = 1;
        return this;
    }

    public PickerMediaParameter requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    public int getRequestCode() {
        return requestCode;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor.
        dest.writeInt(type);
        dest.writeInt(min);
        dest.writeInt(max);
        dest.writeInt(requestCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PickerMediaParameter> CREATOR = new Creator<PickerMediaParameter>() {
        @Override
        public PickerMediaParameter createFromParcel(Parcel in) {
            return new PickerMediaParameter(in);
        }

        @Override
        public PickerMediaParameter[] newArray(int size) {
            return new PickerMediaParameter[size];
        }
    };
}
