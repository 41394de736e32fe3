/*
 * Builds grid cells for picking local media: each cell is a square thumbnail loaded with Glide
 * plus a corner badge showing the 1-based pick order. Picks are kept in checkModels in the order
 * they were tapped. They are matched to grid items by path, not by object identity, so a
 * preselected list built from other MediaModel objects still marks the right cells. Tapping
 * toggles a pick, and once max picks are held a new pick calls the listener's maxPickerPrompt
 * instead.
 */
package com.dranotec.video.edit.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranotec.video.edit.R;
import com.dranotec.video.edit.entity.MediaModel;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 媒体选择网格：点击选中或取消，超过 max 时提示
 */
public class PickerMediaAdapter extends RecyclerView.Adapter<PickerMediaAdapter.Holder> {

    public interface Listener {
        void maxPickerPrompt();
    }

    /**
     * The adapter keeps its own copy of the items. setNewInstance replaces the contents but never
     * the list object.
     */
    private final List<MediaModel> data = new ArrayList<>();
    /**
     * Picks in tap order; a cell's badge number is its index here plus one. getCheckModels returns
     * this same list.
     */
    private final ArrayList<MediaModel> checkModels = new ArrayList<>();
    private final int max;
    private Listener listener;

    public PickerMediaAdapter(List<MediaModel> data, int max) {
        this.data.addAll(data);
        this.max = max;
    }

    public PickerMediaAdapter(List<MediaModel> data, int max, List<MediaModel> selected) {
        this(data, max);
        // Preselected items are added as given, and they are matched to grid cells by path when
        // cells are bound.
        checkModels.addAll(selected);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setNewInstance(List<MediaModel> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        notifyDataSetChanged();
    }

    public ArrayList<MediaModel> getCheckModels() {
        return checkModels;
    }

    private int checkIndex(MediaModel model) {
        for (int i = 0; i < checkModels.size(); i++) {
            // Linear scan by path, run once for each bound cell and each tap.
            if (checkModels.get(i).getPath().equals(model.getPath())) {
                return i;
            }
        }
        return -1;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        FrameLayout item = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // Passing the width spec for both dimensions makes each cell as tall as it is
                // wide, so the grid shows squares.
                super.onMeasure(widthMeasureSpec, widthMeasureSpec);
            }
        };
        int margin = QMUIDisplayHelper.dp2px(context, 2);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(margin, margin, margin, margin);
        item.setLayoutParams(params);
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The light grey shows until Glide fills the image.
        image.setBackgroundColor(Color.LTGRAY);
        item.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView check = new TextView(context);
        check.setGravity(Gravity.CENTER);
        check.setTextColor(Color.WHITE);
        int size = QMUIDisplayHelper.dp2px(context, 24);
        FrameLayout.LayoutParams checkParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.END);
        checkParams.setMargins(margin, margin, margin, margin);
        item.addView(check, checkParams);
        return new Holder(item, image, check);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MediaModel model = data.get(position);
        Glide.with(holder.image).load(model.getPath()).centerCrop().into(holder.image);
        int index = checkIndex(model);
        holder.itemView.setSelected(index >= 0);
        // A picked cell shows its order, so the third pick shows "3". An unpicked cell shows an
        // empty badge on translucent black.
        holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        holder.check.setBackgroundColor(index >= 0
                ? ContextCompat.getColor(holder.itemView.getContext(), R.color.colorPrimary)
                : 0x66000000);
        // The click handler is replaced on each bind, and it looks up the position when the click
        // happens.
        holder.itemView.setOnClickListener(v -> toggle(holder.getBindingAdapterPosition()));
    }

    private void toggle(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        MediaModel model = data.get(position);
        int index = checkIndex(model);
        if (index >= 0) {
            checkModels.remove(index);
            // Removing a pick shifts the order number of every later pick, so all cells are
            // rebound rather than one.
            notifyDataSetChanged();
        } else if (checkModels.size() >= max) {
            if (listener != null) {
                listener.maxPickerPrompt();
            }
        } else {
            checkModels.add(model);
            // A new pick goes to the end of the list, so only this cell's badge changes.
            notifyItemChanged(position);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView check;

        Holder(View itemView, ImageView image, TextView check) {
            super(itemView);
            this.image = image;
            this.check = check;
        }
    }
}
