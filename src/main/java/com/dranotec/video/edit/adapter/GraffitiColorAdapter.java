/*
 * Shows round colour swatches for the graffiti tool and tracks one checked index. Each cell is
 * built in code: a fixed 44dp square FrameLayout holding a centred swatch view whose size and
 * border depend on whether it is the checked position. Clicks go to the listener with the bound
 * position, and the listener decides whether to call updateCheckPosition, which redraws only the
 * old and new cells.
 */
package com.dranotec.video.edit.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import java.util.ArrayList;

/**
 * 涂鸦颜色：一排圆形色块，选中的更大并带深灰边框
 */
public class GraffitiColorAdapter extends RecyclerView.Adapter<GraffitiColorAdapter.Holder> {
    private final ArrayList<Integer> colours;
    /**
     * Starts at 0, so the first colour shows as checked until updateCheckPosition moves it.
     */
    private int checkPosition = 0;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(GraffitiColorAdapter adapter, View view, int position);
    }

    public GraffitiColorAdapter(ArrayList<Integer> colours) {
        this.colours = colours;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 选中项变化时返回 true 并刷新两项
     */
    public boolean updateCheckPosition(int position) {
        // Returning false for the same index lets callers skip work when the checked swatch is
        // tapped again.
        if (position == checkPosition) return false;
        int old = checkPosition;
        checkPosition = position;
        // Only the two affected cells are rebound; moving from 2 to 5 redraws just swatches 2 and
        // 5.
        notifyItemChanged(old);
        notifyItemChanged(position);
        return true;
    }

    public Integer getItem(int position) {
        // Returns null instead of throwing for an index outside 0..size-1, such as -1 or size.
        return position >= 0 && position < colours.size() ? colours.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return colours.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        FrameLayout cell = new FrameLayout(parent.getContext());
        int size = QMUIDisplayHelper.dp2px(parent.getContext(), 44);
        cell.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        View swatch = new View(parent.getContext());
        cell.addView(swatch);
        Holder holder = new Holder(cell, swatch);
        cell.setOnClickListener(v -> {
            // The position is read at click time, not captured at bind time, so it stays right
            // after items move. NO_POSITION means the holder has no current place in the data, and
            // the click is dropped.
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) listener.onItemClick(this, v, position);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean checked = position == checkPosition;
        // The checked swatch grows from 24dp to 34dp and still fits inside the 44dp cell.
        int size = QMUIDisplayHelper.dp2px(holder.swatch.getContext(), checked ? 34 : 24);
        // New layout params are set on every bind, so a recycled holder loses the size from its
        // previous position.
        holder.swatch.setLayoutParams(new FrameLayout.LayoutParams(size, size, Gravity.CENTER));
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(colours.get(position));
        // 未选中的细浅灰边让白色块也看得见
        shape.setStroke(QMUIDisplayHelper.dp2px(holder.swatch.getContext(), checked ? 3 : 1), checked ? Color.DKGRAY : Color.LTGRAY);
        holder.swatch.setBackground(shape);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final View swatch;

        Holder(View itemView, View swatch) {
            super(itemView);
            this.swatch = swatch;
        }
    }
}
