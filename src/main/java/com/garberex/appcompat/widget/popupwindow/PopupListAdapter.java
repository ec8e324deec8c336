/*
 * Turns a list of PopupListItem objects into row views for a popup list. The constructor reads row
 * dimensions, the font scale and the theme's text and checked colors once. getView reuses rows
 * through a ViewHolder stored as the view tag and sets each row's vertical padding by its
 * position. It then binds the red dot, icon, title and checkbox in that order. The order matters:
 * bindTitle resets the text color and bindCheckBox then overrides it for checked rows.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garberex.appcompat.widget.COUIHintRedDot;

import app.resources.drawable.R;
import app.util.text.TextSizeUtil;

import java.util.List;

/**
 * PopList的adapter
 */
public class PopupListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference; getCount and getView read this same list on every call.
     */
    private List<PopupListItem> items;

    /**
     * Extra padding given to the outside edge of the first and last rows only, so the list as a
     * whole gets top and bottom padding.
     */
    private int paddingVertical;
    private int itemPaddingVertical;
    private int itemMinHeight;
    /**
     * Minimum row width used while the row shows a checkbox.
     */
    private int checkboxMinWidth;
    private int titleMarginNoIcon;
    private int titleMarginStart;
    private int titleMarginEnd;
    /**
     * Pixel size that bindTitle passes, together with fontScale, to TextSizeUtil.
     */
    private float titleTextSize;
    /**
     * Read once here; a later change of the font scale is not picked up by this adapter.
     */
    private float fontScale;

    private ColorStateList textColor;
    private int checkedColor;

    private View.AccessibilityDelegate accessibilityDelegate;

    public PopupListAdapter(Context context, List<PopupListItem> items) {
        this.context = context;
        this.items = items;
        final Resources resources = context.getResources();
        paddingVertical = resources.getDimensionPixelSize(R.dimen.coui_popup_list_padding_vertical);
        itemPaddingVertical = resources.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_padding_top_and_bottom);
        itemMinHeight = resources.getDimensionPixelSize(R.dimen.coui_popup_list_window_item_min_height);
        checkboxMinWidth = resources.getDimensionPixelOffset(
                R.dimen.coui_popup_list_window_content_min_width_with_checkbox);
        titleMarginNoIcon = context.getResources().getDimensionPixelSize(
                R.dimen.coui_popup_list_window_item_title_margin_with_no_icon);
        titleMarginStart = context.getResources().getDimensionPixelSize(
                R.dimen.coui_popup_list_window_item_title_margin_left);
        titleMarginEnd = context.getResources().getDimensionPixelSize(
                R.dimen.coui_popup_list_window_item_title_margin_right);
        titleTextSize = context.getResources().getDimensionPixelSize(
                R.dimen.coui_popup_list_window_item_title_text_size);
        fontScale = context.getResources().getConfiguration().fontScale;
        // One delegate instance is shared by the checkbox of every row.
        accessibilityDelegate = new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // 清除CheckBox的类名
                info.setClassName("");
            }
        };
        // Index 0 of the array is the text color and index 1 is the checked-title color, matching
        // the reads below.
        TypedArray typedArray = context.obtainStyledAttributes(new int[] {
                R.attr.couiPopupListWindowTextColor, R.attr.couiTintControlNormal });
        textColor = typedArray.getColorStateList(0);
        // Falls back to a fixed color resource when the theme lacks the tint attribute.
        checkedColor = typedArray.getColor(1, context.getResources().getColor(R.color.couiGreenTintControlNormal));
        // getColorStateList returns null when the theme does not define the attribute, so a
        // light-theme default is used.
        if (textColor == null) {
            textColor = context.getResources().getColorStateList(R.color.coui_popup_list_window_text_color_light);
        }
        // Recycled only after both values have been read out.
        typedArray.recycle();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated with the parent so the row gets its layout params, but not attached to it.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.coui_popup_list_window_item, parent, false);
            holder.icon = convertView.findViewById(
                    R.id.popup_list_window_item_icon);
            holder.title = convertView.findViewById(
                    R.id.popup_list_window_item_title);
            holder.redDot = convertView.findViewById(R.id.red_dot);
            holder.checkBox = convertView.findViewById(R.id.checkbox);
            if (holder.checkBox != null) {
                holder.checkBox.setAccessibilityDelegate(accessibilityDelegate);
            }
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every branch sets both minimum height and padding, so a recycled row never keeps another
        // position's values. Example with itemMinHeight 48, itemPaddingVertical 12 and
        // paddingVertical 8: a single row gets height 64 and padding 20/20; the first row gets 56
        // and 20/12; the last row gets 56 and 12/20; a middle row gets 48 and 12/12.
        if (getCount() == 1) {
            convertView.setMinimumHeight(itemMinHeight + paddingVertical * 2);
            convertView.setPadding(0, itemPaddingVertical + paddingVertical,
                    0, itemPaddingVertical + paddingVertical);
        } else if (position == 0) {
            convertView.setMinimumHeight(itemMinHeight + paddingVertical);
            convertView.setPadding(0, itemPaddingVertical + paddingVertical,
                    0, itemPaddingVertical);
        } else if (position == getCount() - 1) {
            convertView.setMinimumHeight(itemMinHeight + paddingVertical);
            convertView.setPadding(0, itemPaddingVertical,
                    0, itemPaddingVertical + paddingVertical);
        } else {
            convertView.setMinimumHeight(itemMinHeight);
            convertView.setPadding(0, itemPaddingVertical,
                    0, itemPaddingVertical);
        }

        boolean enabled = items.get(position).isEnabled();
        convertView.setEnabled(enabled);

        PopupListItem listItem = items.get(position);

        // Bound in this order because bindCheckBox overwrites the title color that bindTitle has
        // just reset.
        bindRedDot(listItem, holder.redDot);

        bindIcon(holder.icon, holder.title, listItem, enabled);

        bindTitle(holder.title, listItem, enabled);

        // The cast requires the root of the row layout to be a LinearLayout.
        bindCheckBox((LinearLayout) convertView, holder.checkBox,
                holder.title, listItem, enabled);
        return convertView;
    }

    /**
     * The minimum width is reset to 0 only when it holds checkboxMinWidth, so any other minimum
     * width is left alone. The checked color is applied after bindTitle has set the normal color,
     * and unchecked rows keep the normal color.
     */
    private void bindCheckBox(LinearLayout content, CheckBox checkBox,
                              TextView title, PopupListItem listItem,
                              boolean enabled) {
        if (listItem.isCheckable()) {
            if (content.getMinimumWidth() != checkboxMinWidth) {
                content.setMinimumWidth(checkboxMinWidth);
            }
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(listItem.isChecked());
            checkBox.setEnabled(enabled);
            if (listItem.isChecked()) {
                title.setTextColor(checkedColor);
            }
        } else {
            if (content.getMinimumWidth() == checkboxMinWidth) {
                content.setMinimumWidth(0);
            }
            checkBox.setVisibility(View.GONE);
        }
    }

    /**
     * An item counts as having no icon only when both the resource id is 0 and the drawable is
     * null; if both are set, the drawable wins. The end margin drops to 0 whenever a red dot
     * (pointNumber other than -1) or a checkbox follows the title.
     */
    private void bindIcon(ImageView icon, TextView title,
                          PopupListItem listItem, boolean enabled) {
        LinearLayout.LayoutParams lp =
                (LinearLayout.LayoutParams) title.getLayoutParams();
        if (listItem.getIconResId() == 0 && listItem.getIcon() == null) {
            icon.setVisibility(View.GONE);
            lp.setMarginStart(titleMarginNoIcon);
            if (listItem.getPointNumber() == -1 && !listItem.isCheckable()) {
                lp.setMarginEnd(titleMarginNoIcon);
            } else {
                lp.setMarginEnd(0);
            }
        } else {
            icon.setVisibility(View.VISIBLE);
            lp.setMarginStart(titleMarginStart);
            if (listItem.getPointNumber() == -1 && !listItem.isCheckable()) {
                lp.setMarginEnd(titleMarginEnd);
            } else {
                lp.setMarginEnd(0);
            }
            if (listItem.getIcon() == null) {
                icon.setImageDrawable(context.getResources().getDrawable(listItem.getIconResId()));
            } else {
                icon.setImageDrawable(listItem.getIcon());
            }
        }
        // Sets the params again so that the margin changes made on the object above take effect.
        title.setLayoutParams(lp);
    }

    /**
     * pointNumber 0 gives mode 1, -1 gives mode 0, and any other value, including other negatives,
     * gives mode 2. Every case except -1 also makes the dot visible; -1 leaves visibility as it
     * was.
     */
    private void bindRedDot(PopupListItem listItem, COUIHintRedDot redDot) {
        redDot.setPointNumber(listItem.getPointNumber());
        switch (listItem.getPointNumber()) {
            case 0:
                redDot.setPointMode(1);
                redDot.setVisibility(View.VISIBLE);
                break;
            case -1:
                redDot.setPointMode(0);
                break;
            default:
                redDot.setPointMode(2);
                redDot.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The color is reset on every bind, so a recycled row that was checked loses checkedColor
     * until bindCheckBox runs. The size is applied in pixels, so the platform does not scale the
     * already font-scaled result a second time.
     */
    private void bindTitle(TextView title, PopupListItem listItem,
                           boolean enabled) {
        title.setEnabled(enabled);
        title.setText(listItem.getTitle());
        title.setTextColor(textColor);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                TextSizeUtil.getSuitableTextSize(titleTextSize, fontScale, 5));
    }

    /**
     * Stored as the row's tag, so a recycled row skips the findViewById calls.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        COUIHintRedDot redDot;
        CheckBox checkBox;
    }
}
