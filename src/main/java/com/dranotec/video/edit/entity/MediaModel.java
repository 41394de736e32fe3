/*
 * Holds one media file path and can be passed between components either as a Parcelable or through
 * Java serialization. The parcel carries only the path string.
 */
package com.dranotec.video.edit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 本地媒体文件
 */
public class MediaModel implements Parcelable, Serializable {
    private final String path;

    public MediaModel(String path) {
        this.path = path;
    }

    protected MediaModel(Parcel in) {
        // Fields must be read in the same order writeToParcel writes them, which here is just the
        // one string.
        path = in.readString();
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses this CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<MediaModel> CREATOR = new Creator<MediaModel>() {
        @Override
        public MediaModel createFromParcel(Parcel in) {
            return new MediaModel(in);
        }

        @Override
        public MediaModel[] newArray(int size) {
            return new MediaModel[size];
        }
    };
}
