/*
 * Builds dialog list rows from parallel arrays: a title and an optional summary. The first and
 * last rows get extra vertical padding, depending on the row count and whether the dialog shows a
 * title or message. getView ignores convertView and inflates a fresh row each time. So
 * applyItemPadding always starts from the layout's own padding, and added padding cannot pile up
 * on a reused view. Positions serve as item ids, and they are reported as stable.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.garberex.appcompat.R;

/**
 *  提供列表{@link android.widget.ListView}的数据源{@link BaseAdapter}.
 *
 */
public class SummaryListAdapter extends BaseAdapter {

	/**
	 *Item本身的数据(主色)
	 */
	private CharSequence[] items;
	/**
	 *Item副标题(副色)
	 */
	private CharSequence[] summaries;
	/**
	 * Context
	 */
	private Context context;

	/**
	 * 需要被适配的列表的Item的样式资源Id
	 */
	private static final int itemLayoutId = R.layout.coui_alert_dialog_summary_item;

	/**
	 * With hasMessage, decides whether the first row needs extra top padding: only when the dialog
	 * has neither a title nor a message above the list.
	 */
	private boolean hasTitle;

	private boolean hasMessage;

	/**
	 * Constructor
	 * @param context Context
	 *需要被适配的列表的Items
	 * @param items Item本身的数据(主色)
	 *需要被适配的列表的Items副标题
	 * @param summaries Item副标题(副色)
	 */
	public SummaryListAdapter(Context context, boolean hasTitle, boolean hasMessage, CharSequence[] items,
	                          CharSequence[] summaries) {
		this.hasTitle = hasTitle;
		this.hasMessage = hasMessage;
		this.context = context;
		this.items = items;
		this.summaries = summaries;
	}

	/**
	 * Adds the dimension offset to the top and/or bottom padding and raises the minimum height by
	 * the same amount. Example with 3 rows, no title or message, offset 8px: row 0 gets top +8,
	 * row 1 is unchanged, row 2 gets bottom +8. A single row gets both (+16 height) without a
	 * header, otherwise bottom only. With no rows nothing is called.
	 */
	private void applyItemPadding(int position, View itemView) {
		int paddingOffset = context.getResources().getDimensionPixelSize(R.dimen.alert_dialog_item_padding_offset);
		int paddingTop = itemView.getPaddingTop();
		int paddingLeft = itemView.getPaddingLeft();
		int paddingBottom = itemView.getPaddingBottom();
		int paddingRight = itemView.getPaddingRight();
		if (getCount() > 1) {
			if (position == getCount() - 1) {
				itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + paddingOffset);
				itemView.setMinimumHeight(itemView.getMinimumHeight() + paddingOffset);
			} else if (!hasTitle && !hasMessage) {
				if (position == 0) {
					itemView.setPadding(paddingLeft, paddingTop + paddingOffset, paddingRight, paddingBottom);
					itemView.setMinimumHeight(itemView.getMinimumHeight() + paddingOffset);
				} else {
					// Middle rows have their current padding written back, so they keep the
					// layout's values.
					itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
				}
			}
		} else if (getCount() == 1) {
			if (!hasTitle && !hasMessage) {
				itemView.setPadding(paddingLeft, paddingTop + paddingOffset, paddingRight, paddingBottom + paddingOffset);
				itemView.setMinimumHeight(itemView.getMinimumHeight() + paddingOffset * 2);
			} else {
				itemView.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + paddingOffset);
				itemView.setMinimumHeight(itemView.getMinimumHeight() + paddingOffset);
			}
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public CharSequence getItem(int position) {
		return items == null ? null : items[position];
	}

	public CharSequence getSummary(int position) {
		if (summaries == null) {
			return null;
		}

		// A summaries array shorter than items gives null for later positions, and getView hides
		// the summary there.
		if (position >= summaries.length) {
			return null;
		}

		return summaries[position];
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Each row is inflated fresh, so its padding is the layout's own before applyItemPadding
		// adds to it.
		View itemView = LayoutInflater.from(context).inflate(itemLayoutId, parent,false);
		TextView title = itemView.findViewById(android.R.id.text1);
		TextView summary = itemView.findViewById(R.id.summary_text2);
		CharSequence text = getItem(position);
		CharSequence summaryText = getSummary(position);
		title.setText(text);
		// TextUtils.isEmpty covers both null and "", so either hides the summary with GONE.
		if(TextUtils.isEmpty(summaryText)) {
			summary.setVisibility(View.GONE);
		} else {
			summary.setVisibility(View.VISIBLE);
			summary.setText(summaryText);
		}
		applyItemPadding(position, itemView);
		return itemView;
	}
}
