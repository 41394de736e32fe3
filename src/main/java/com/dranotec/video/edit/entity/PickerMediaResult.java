/*
 * Outcome of a pick: a picker flag, the request code it answers, and the chosen media list, stored
 * as given.
 */
package com.dranotec.video.edit.entity;

import java.util.List;

/**
 * 选择媒体的结果
 */
public class PickerMediaResult {
    private final boolean picker;
    private final int requestCode;
    /**
     * The list is kept by reference and is not copied.
     */
    private final List<MediaModel> resultData;

    public PickerMediaResult(boolean picker, int requestCode, List<MediaModel> resultData) {
        this.picker = picker;
        this.requestCode = requestCode;
        this.resultData = resultData;
    }

    public boolean isPicker() {
        return picker;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public List<MediaModel> getResultData() {
        return resultData;
    }
}
