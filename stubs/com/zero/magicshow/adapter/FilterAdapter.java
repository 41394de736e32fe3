// Small stand-in for the unserved image library, written for this project (no maker's code).
package com.zero.magicshow.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zero.magicshow.core.filter.utils.MagicFilterType;

/**
 * 滤镜：一排滤镜名，选中项蓝底白字，其余浅灰底深灰字；开始时选中第一项
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.Holder> {
    private static final int SELECTED_BG = 0xFF2D7DF6;
    private static final int SELECTED_TEXT = 0xFFFFFFFF;
    private static final int NORMAL_BG = 0xFFE6E6E6;
    private static final int NORMAL_TEXT = 0xFF333333;

    private final Context context;
    private final MagicFilterType[] filters;
    private int selected = 0;
    private onFilterChangeListener listener;

    public interface onFilterChangeListener {
        void onFilterChanged(int filterIndex, MagicFilterType filterType);
    }

    public FilterAdapter(Context context, MagicFilterType[] filters) {
        this.context = context;
        this.filters = filters;
    }

    public void setOnFilterChangeListener(onFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * 选中项变化时返回 true 并刷新两项，相同时返回 false
     */
    public boolean updateSelected(int index) {
        if (index == selected) return false;
        int old = selected;
        selected = index;
        notifyItemChanged(old);
        notifyItemChanged(index);
        return true;
    }

    @Override
    public int getItemCount() {
        return filters.length;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        float density = context.getResources().getDisplayMetrics().density;
        TextView text = new TextView(context);
        int padH = Math.round(16 * density);
        int padV = Math.round(10 * density);
        text.setPadding(padH, padV, padH, padV);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(14);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int margin = Math.round(6 * density);
        params.setMargins(margin, margin, margin, margin);
        text.setLayoutParams(params);
        Holder holder = new Holder(text);
        text.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (listener != null && position != RecyclerView.NO_POSITION) {
                listener.onFilterChanged(position, filters[position]);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        boolean checked = position == selected;
        holder.text.setText(filters[position].getLabel());
        holder.text.setTextColor(checked ? SELECTED_TEXT : NORMAL_TEXT);
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(6 * context.getResources().getDisplayMetrics().density);
        shape.setColor(checked ? SELECTED_BG : NORMAL_BG);
        holder.text.setBackground(shape);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
