/*
 * Supplies list rows from parallel arrays of titles and optional summaries, and for multi-choice
 * lists keeps the checked positions in a set of indices. The constructor seeds that set from a
 * boolean array. setItemCheckState changes it and the checkbox of any visible row, and getView
 * reads it each time a row is bound, so a check stays with its position when row views are
 * recycled. Each row view is inflated once and keeps its looked-up children in a ViewHolder stored
 * as the view's tag.
 */
package com.garberex.appcompat.widget;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garberex.appcompat.R;

import java.util.HashSet;

/**
 *	提供列表{@link ListView}的数据源{@link BaseAdapter}.
 *
 */
public class ChoiceAdapter extends BaseAdapter {
	/**
	 * Layout的id
	 */
	private int layoutResId;
	/**
	 *Item本身的数据(主色)
	 */
	private CharSequence[] items;
	/**
	 *Item副标题(副色)
	 */
	private CharSequence[] summaries;
	/**
	 *是否为多选列表
	 */
	private boolean multiChoice = false;
	private Context context;
	/**
	 * Positions whose checkbox state is 2; a set holds each index once, so checking a position
	 * twice leaves one entry. Example: a restore array {false, true, true} gives {1, 2}.
	 */
	private HashSet<Integer> checkedItems;
	
	/**
	 * Caches the row's child views so a recycled row skips findViewById; checkBox is filled only
	 * when the list is multi-choice.
	 */
	static class ViewHolder {
		TextView title;
		TextView summary;
		COUICheckBox checkBox;
	}

	/**
	 * Instantiates a new choice adapter.
	 *
	 *需要被适配的列表的Item的样式资源Id
	 * @param layoutResId Layout的id
	 *需要被适配的列表的Items
	 * @param items Item本身的数据(主色)
	 *需要被适配的列表的Items副标题
	 * @param summaries Item副标题(副色)
	 */
	public ChoiceAdapter(Context context, int layoutResId, CharSequence[] items,
		   CharSequence[] summaries) {
	   this(context,layoutResId,items,summaries,null,false);
	}

	/**
	 * Instantiates a new choice adapter.
	 *
	 *需要被适配的列表的Item的样式资源Id
	 * @param layoutResId Layout的id
	 *需要被适配的列表的Items
	 * @param items Item本身的数据(主色)
	 *需要被适配的列表的Items副标题
	 * @param summaries Item副标题(副色)
	 *被点中的item
	 * @param checkedItems Item选中状态(下标为true为选中)
	 */
	public ChoiceAdapter(Context context, int layoutResId, CharSequence[] items,
                         CharSequence[] summaries, boolean[] checkedItems, boolean multiChoice) {
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		this.summaries = summaries;
		this.multiChoice = multiChoice;
		this.checkedItems = new HashSet<Integer>();
		// A null array leaves the set empty, so every row starts unchecked.
		if (checkedItems != null)
		  restoreCheckedItems(checkedItems);
	}
	
	private void restoreCheckedItems(boolean[] checkedItems) {
		int checkedItemsSize = checkedItems.length;
		for (int i = 0; i < checkedItemsSize; i++) {
			if (checkedItems[i]) {
				this.checkedItems.add(i);
			}
		}
	}
	
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	public CharSequence getItem(int position) {
		// With null items there are no rows; otherwise position must lie inside the array or the
		// array access throws.
		return items == null ? null : items[position];
	}
	
	public CharSequence getSummary(int position) {
		if (summaries == null)
			return null;
		// summaries may be shorter than items. Those later positions get null, and getView then
		// hides the summary. Example: 3 items and 1 summary hide it on rows 1 and 2.
		if (position >= summaries.length)
			return null;
		return summaries[position];
	}
	
	public void setItemCheckState(int state, int position,ListView listView) {
		int first = listView.getFirstVisiblePosition();
		// Turns the adapter position into an index among the ListView's visible children. Example:
		// first visible position 5 and position 7 give child 2.
		final int childIndex = position - first;
		// Only a visible row has a view to update; getChildAt returns null outside the visible
		// range. checkedItems is updated either way, so getView shows the state later.
		View view = listView.getChildAt(childIndex);
		if (view != null) {
			ViewHolder viewHolder = (ViewHolder) view.getTag();
			viewHolder.checkBox.setState(state);
		}
		// 状态2为选中
		if(state == 2) {
			checkedItems.add(position);
		} else {
			checkedItems.remove(position);
		}
	}

	@Override
	public int getCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		View view;
		// A view is inflated only when there is no recycled view to reuse; the holder travels with
		// the view through setTag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(
					layoutResId, parent,false);
			viewHolder.title = view.findViewById(android.R.id.text1);
			viewHolder.summary = view.findViewById(R.id.summary_text2);
			if(multiChoice) {
				viewHolder.checkBox = view.findViewById(R.id.checkbox);
			} else {
				RadioButton radioButton = view.findViewById(R.id.radio_button);
			}
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ViewHolder) view.getTag();
		}
		// The state is set on every bind because a recycled view may still show another position's
		// check.
		if(multiChoice){
			int state =checkedItems.contains(position)?2:0;
			viewHolder.checkBox.setState(state);
		}

		CharSequence text = getItem(position);
		CharSequence summary = getSummary(position);
		viewHolder.title.setText(text);
		// TextUtils.isEmpty treats null and "" alike; GONE removes the summary's space, and
		// VISIBLE must be set again because a recycled view may have been hidden.
		if(!TextUtils.isEmpty(summary)){
			viewHolder.summary.setVisibility(View.VISIBLE);
			viewHolder.summary.setText(summary);
		}else{
			viewHolder.summary.setVisibility(View.GONE);
		}

		return view;
	}
}
