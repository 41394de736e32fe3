/*
 * Starts PickerMediaActivity with the picker parameters under KEY and turns its reply into a
 * PickerMediaResult. createIntent must run before parseResult on the same instance, because it
 * stores the request code that every parsed result carries.
 */
package com.dranotec.video.edit.view;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranotec.video.edit.activity.PickerMediaActivity;
import com.dranotec.video.edit.entity.MediaModel;
import com.dranotec.video.edit.entity.PickerMediaParameter;
import com.dranotec.video.edit.entity.PickerMediaResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开 PickerMediaActivity 并读取其选择结果
 */
public class PickerMediaContract extends ActivityResultContract<PickerMediaParameter, PickerMediaResult> {
    public static final String KEY = "PickerMediaOptions";
    /**
     * This is the result code, not a request code, that marks a successful pick. Any other code
     * counts as no pick.
     */
    public static final int RESULT_PICKER = 1000;

    private int requestCode;

    @NonNull
    @Override
    public Intent createIntent(@NonNull Context context, PickerMediaParameter input) {
        requestCode = input.getRequestCode();
        return new Intent(context, PickerMediaActivity.class).putExtra(KEY, input);
    }

    @SuppressWarnings("unchecked")
    @Override
    public PickerMediaResult parseResult(int resultCode, @Nullable Intent intent) {
        // A reply with another code or no intent gives success false with an empty list rather
        // than null.
        if (resultCode != RESULT_PICKER || intent == null) {
            return new PickerMediaResult(false, requestCode, new ArrayList<>());
        }
        return new PickerMediaResult(true, requestCode, (List<MediaModel>) intent.getSerializableExtra(KEY));
    }
}
