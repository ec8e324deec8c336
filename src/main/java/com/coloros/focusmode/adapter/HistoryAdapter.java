/*
 * Binds a list of per-day focus summaries into RecyclerView rows. Each row shows the date, a
 * pluralized session count and a formatted minute total. onCreateViewHolder inflates
 * item_history_list, and the holder looks up its three TextViews once. onBindViewHolder then fills
 * those views from the list entry at the given position.
 */
package com.coloros.focusmode.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.coloros.focusmode.R;
import com.coloros.focusmode.database.entity.OneDayFocusHistory;

import java.util.List;

/**
 * 专注记录适配器
 */

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.HistoryViewHolder> {
    private final Context context;
    /**
     * Kept by reference. A null list is shown as empty through getItemCount.
     */
    private final List<OneDayFocusHistory> items;

    public HistoryAdapter(Context context, List<OneDayFocusHistory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(HistoryViewHolder holder, int position) {
        holder.dateText.setText(items.get(position).getDate());
        // The count is passed twice: once to pick the plural form and once as the format argument,
        // so a count of 1 and a count of 3 can select different strings.
        String countStr = context.getResources().getQuantityString(
                R.plurals.count_format, items.get(position).getCount(),
                items.get(position).getCount());
        holder.timesText.setText(countStr);
        // Fills the minute_format placeholder with the day's total. For an entry of 45 minutes,
        // the placeholder receives 45, formatted with the default locale.
        String minuteStr = String.format(
                context.getResources().getString(R.string.minute_format),
                items.get(position).getMinute());
        holder.minuteText.setText(minuteStr);
    }

    @Override
    public HistoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_history_list, viewGroup, false);
        return new HistoryViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 自定义HistoryViewHolder类
     */
    public static class HistoryViewHolder extends RecyclerView.ViewHolder {
        TextView dateText;
        TextView minuteText;
        TextView timesText;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.item_date);
            minuteText = itemView.findViewById(R.id.item_min);
            timesText = itemView.findViewById(R.id.item_times);
        }
    }
}
