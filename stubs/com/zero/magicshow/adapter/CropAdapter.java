// Small stand-in for the unserved image library, written for this project (no maker's code).
package com.zero.magicshow.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

/**
 * 裁剪比例：一排文字，选中项用选中色，其余用默认色；开始时选中第一项（自由）
 */
public class CropAdapter extends RecyclerView.Adapter<CropAdapter.Holder> {
    private final List<CropModel> models = Arrays.asList(
            new CropModel("自由", false, 0, 0),
            new CropModel("1:1", true, 1, 1),
            new CropModel("3:4", true, 3, 4),
            new CropModel("4:3", true, 4, 3),
            new CropModel("9:16", true, 9, 16),
            new CropModel("16:9", true, 16, 9));
    private int checkPosition = 0;
    private int defaultColor = Color.WHITE;
    private int checkColor = Color.YELLOW;
    private Listener listener;

    public interface Listener {
        void onItemClick(CropModel model);
    }

    public CropAdapter setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
        return this;
    }

    public CropAdapter setCheckColor(int checkColor) {
        this.checkColor = checkColor;
        return this;
    }

    public CropAdapter setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(parent.getContext());
        int pad = Math.round(12 * parent.getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(15);
        text.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Holder holder = new Holder(text);
        text.setOnClickListener(v -> {
            int position = holder.getBindingAdapterPosition();
            if (position == RecyclerView.NO_POSITION) return;
            int old = checkPosition;
            checkPosition = position;
            notifyItemChanged(old);
            notifyItemChanged(position);
            if (listener != null) listener.onItemClick(models.get(position));
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.text.setText(models.get(position).getLabel());
        holder.text.setTextColor(position == checkPosition ? checkColor : defaultColor);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView text;

        Holder(TextView text) {
            super(text);
            this.text = text;
        }
    }
}
