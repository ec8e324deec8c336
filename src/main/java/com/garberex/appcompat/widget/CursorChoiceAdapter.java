package com.garberex.appcompat.widget;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cursoradapter.widget.CursorAdapter;

import com.garberex.appcompat.R;

import java.util.HashSet;

/**
 *	提供列表{@link ListView}的数据源{@link CursorAdapter}.
 */
public class CursorChoiceAdapter extends CursorAdapter {
	/**
	 * Layout的id
	 */
	private int layoutResId = R.layout.coui_select_dialog_singlechoice;
	/**
	 *是否为多选列表
	 */
	private boolean multiChoice = false;
	/**
	 * Cursor数据库中主数据名
	 */
	private String textColumnName;
	/**
	 * Cursor数据库中副标题数据名
	 */
	private String summaryColumnName;
	/**
	 * Cursor数据库中Checkbox数据名
	 */
	private String checkedColumnName;
	/**
	 * Only checkedColumnIndex has an explicit 0. The other two indexes also start at 0 until the
	 * constructor sets them.
	 */
	private int textColumnIndex, summaryColumnIndex, checkedColumnIndex = 0;
	private HashSet<Integer> checkedPositions = new HashSet<Integer>();

	/**
	 * Instantiates a new cursor choice adapter.
	 *
	 *需要被适配的列表的Item的样式资源Id
	 * @param layoutResId Layout的id
	 *需要被适配的列表的数据库文件
	 * @param cursor cursor
	 *需要被适配的列表的数据库文件中主数据名
	 * @param textColumnName Cursor数据库中主数据名
	 *需要被适配的列表的数据库文件中副标题数据名
	 * @param summaryColumnName Cursor数据库中副标题数据名
	 */
	public CursorChoiceAdapter(Context context, Cursor cursor, int layoutResId,
                               String textColumnName, String summaryColumnName) {
		this(context, cursor, layoutResId, textColumnName, null,
				summaryColumnName, false);
	}

	/**
	 * Instantiates a new cursor choice adapter.
	 *
	 *需要被适配的列表的Item的样式资源Id
	 * @param layoutResId Layout的id
	 *需要被适配的列表的数据库文件
	 * @param cursor cursor
	 *需要被适配的列表的数据库文件中主数据名
	 * @param textColumnName Cursor数据库中主数据名
	 *需要被适配的列表的数据库文件中Checkbox数据名
	 * @param checkedColumnName Cursor数据库中Checkbox数据名
	 *需要被适配的列表的数据库文件中副标题数据名
	 * @param summaryColumnName Cursor数据库中副标题数据名
	 */
	public CursorChoiceAdapter(Context context, Cursor cursor, int layoutResId,
                               String textColumnName, String checkedColumnName,
                               String summaryColumnName, boolean multiChoice) {
		this(context, cursor);
		this.multiChoice = multiChoice;
		this.textColumnName = textColumnName;
		this.summaryColumnName = summaryColumnName;
		this.checkedColumnName = checkedColumnName;
		this.layoutResId = layoutResId;
		// A null cursor (data not loaded yet) leaves the column indexes at 0 and nothing checked.
		if (cursor == null) {
			return;
		}
		// Throws IllegalArgumentException if the column is absent.
		textColumnIndex = cursor.getColumnIndexOrThrow(textColumnName);
		if(summaryColumnName != null) {
			summaryColumnIndex = cursor.getColumnIndexOrThrow(summaryColumnName);
		}
		if(multiChoice) {
			checkedColumnIndex = cursor.getColumnIndexOrThrow(checkedColumnName);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Only the value 1 counts as checked. Any other integer leaves the row
					// unchecked.
					if (cursor.getInt(checkedColumnIndex) == 1) {
						checkedPositions.add(cursor.getPosition());
					}
				} while (cursor.moveToNext());
			}
			// The scan leaves the cursor past the last row, so it is moved back to the first row.
			cursor.moveToFirst();
		}
	}

	public CursorChoiceAdapter(Context context, Cursor cursor) {
		super(context, cursor);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		TextView title = view.findViewById(android.R.id.text1);
		TextView summary = view.findViewById(R.id.summary_text2);
		// 状态2为选中, 0为未选中
		int state =checkedPositions.contains(cursor.getPosition())?2:0;
		if(multiChoice){
			COUICheckBox checkBox = view.findViewById(R.id.checkbox);
			checkBox.setState(state);
		}
		title.setText(cursor.getString(textColumnIndex));
		// A null summary column hides the summary on every row. A column that exists but holds an
		// empty value still shows an empty line.
		if(summaryColumnName == null) {
			summary.setVisibility(View.GONE);
		} else {
			summary.setVisibility(View.VISIBLE);
			summary.setText(cursor.getString(summaryColumnIndex));
		}
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(layoutResId, parent,false);
	}

	public void setItemChecked(int state, int position,ListView listView) {
		int first = listView.getFirstVisiblePosition();
		final int childIndex = position - first;
		// As in ChoiceAdapter, only a visible row has a view to update, while checkedPositions is
		// updated either way so bindView shows the state later.
		View view = listView.getChildAt(childIndex);
		if (view != null) {
			COUICheckBox checkBox = view.findViewById(R.id.checkbox);
			checkBox.setState(state);
		}
		if(state == 2) {
			checkedPositions.add(position);
		} else {
			checkedPositions.remove(position);
		}
	}
}
