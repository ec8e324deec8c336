/*
 * Binds entries, with optional summaries, to rows that carry either a radio button for single
 * choice or a check box for multiple choice. Single choice tracks one checkedPosition, with -1 for
 * none; multiple choice tracks a set of checked indices seeded from a boolean array. A row tap
 * updates that state and the row's control, and for single choice the previously checked row, then
 * reports to an OnChoiceListener, which must be set before rows are bound. The mode is fixed at
 * construction and decides which control each holder looks up.
 */
package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garberex.appcompat.widget.COUICheckBox;

import app.resources.drawable.DrawableRes;
import app.resources.drawable.R;

import java.util.HashSet;

class ChoiceListAdapter extends RecyclerView.Adapter<ChoiceListAdapter.ChoiceViewHolder> {
    private Context context;
    private CharSequence[] entries;
    private CharSequence[] summaries;
    private int checkedPosition = -1;
    private boolean multiChoice;
    private HashSet<Integer> checkedItems;
    private OnChoiceListener listener;
    private int layoutResId;

    public ChoiceListAdapter(Context context, int layoutResId, CharSequence[] entries, CharSequence[] summaries, int checkedPosition) {
        this(context, layoutResId, entries, summaries, checkedPosition, null, false);
    }

    public ChoiceListAdapter(Context context, int layoutResId, CharSequence[] entries, CharSequence[] summaries, int checkedPosition
            , boolean[] checkedItems, boolean multiChoice) {
        this.context = context;
        this.layoutResId = layoutResId;
        this.entries = entries;
        this.summaries = summaries;
        this.multiChoice = multiChoice;
        this.checkedItems = new HashSet<>();
        this.checkedPosition = checkedPosition;
        if (checkedItems != null) {
            restoreCheckedStates(checkedItems);
        }
    }

    private void restoreCheckedStates(boolean[] checkedItems) {
        for (int i = 0; i < checkedItems.length; i++) {
            if (checkedItems[i]) {
                this.checkedItems.add(i);
            }
        }
    }

    public CharSequence getEntry(int i) {
        // An index past the end, or a null array, gives null; summaries may be shorter than
        // entries, and rows without one hide the summary view.
        return entries != null && i < entries.length ? entries[i] : null;
    }

    public CharSequence getSummary(int i) {
        return summaries != null && i < summaries.length ? summaries[i] : null;
    }

    @Override
    public void onBindViewHolder(final ChoiceViewHolder holder, final int position) {
        if (multiChoice) {
            // check box state: 2 checked, 0 unchecked
            holder.checkBox.setState(checkedItems.contains(position) ? 2 : 0);
        } else {
            holder.radioButton.setChecked(checkedPosition == position);
        }
        CharSequence title = getEntry(position);
        CharSequence summary = getSummary(position);
        holder.titleView.setText(title);
        // Without a summary the title is centered vertically. With a summary the rule is removed,
        // since a recycled holder may still carry it from an item without one.
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams)holder.titleView.getLayoutParams();
        if (TextUtils.isEmpty(summary)) {
            holder.summaryView.setVisibility(View.GONE);
            titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            holder.summaryView.setVisibility(View.VISIBLE);
            holder.summaryView.setText(summary);
            titleParams.removeRule(RelativeLayout.CENTER_VERTICAL);
        }
        holder.titleView.setLayoutParams(titleParams);
        // A click listener is attached only when one is set at bind time, and position is the
        // bind-time position captured by the closure.
        if (listener != null) {
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int state = 0;
                    if (multiChoice) {
                        // Membership follows the check box shown on the row: a box not in state 2
                        // is added and a checked one removed, and the resulting 2 or 0 is shown
                        // and reported.
                        if (holder.checkBox.getState() != 2) {
                            checkedItems.add(position);
                        } else {
                            checkedItems.remove(position);
                        }
                        state = checkedItems.contains(position) ? 2 : 0;
                        holder.checkBox.setState(state);
                        listener.onChoiceChanged(v, position, state);
                    } else {
                        // Tapping the row that is already checked changes nothing and reports
                        // state 0.
                        if (position == checkedPosition) {
                            listener.onChoiceChanged(v, position, state);
                            return;
                        }
                        // For a row not yet checked the flip gives 1. Example: with row 2 checked,
                        // tapping row 5 checks row 5's radio and asks for row 2 to be rebound. By
                        // the time row 2 rebinds, checkedPosition is 5, so it shows unchecked, and
                        // the listener gets (5, 1).
                        state = holder.radioButton.isChecked() ? 1 : 0;
                        state ^= 1;
                        holder.radioButton.setChecked(state != 0);
                        notifyItemChanged(checkedPosition);
                        checkedPosition = position;
                        listener.onChoiceChanged(v, position, state);
                    }
                }
            });
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public ChoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        return new ChoiceViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // The row count follows entries alone.
        return entries == null ? 0 : entries.length;
    }

    public void setOnChoiceListener(OnChoiceListener listener) {
        this.listener = listener;
    }

    class ChoiceViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView summaryView;
        RadioButton radioButton;
        COUICheckBox checkBox;
        View rootView;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            this.titleView = itemView.findViewById(android.R.id.text1);
            this.summaryView = itemView.findViewById(R.id.summary_text2);
            // Only the control for the current mode is looked up and the other field stays null;
            // onBindViewHolder reads only the one for the same mode.
            if (multiChoice) {
                this.checkBox = itemView.findViewById(R.id.checkbox);
            } else {
                this.radioButton = itemView.findViewById(R.id.radio_button);
            }
            itemView.setBackground(context.getDrawable(DrawableRes.coui_list_selector_background));
            rootView = itemView;
        }
    }

    public interface OnChoiceListener {
        /**
         * checkState is 2 or 0 in multiple choice and 1 or 0 in single choice.
         */
        void onChoiceChanged(View v, int position, int checkState);
    }
}
