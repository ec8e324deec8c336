// Stand-in for the ROM's ColorGridView (the phone's own grid of items, before R): lays each item out as a
// text view with its icon and background; a click on one calls the item's listener with its position.
package com.color.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ColorGridView extends LinearLayout {
    public ColorGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAppInfo(ColorItem[][] appInfo) {
        removeAllViews();
        int position = 0;
        for (ColorItem[] row : appInfo) {
            LinearLayout line = new LinearLayout(getContext());
            for (ColorItem item : row) {
                TextView view = new TextView(getContext());
                view.setText(item.getText());
                view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                view.setBackground(item.getBackground());
                final int index = position++;
                view.setOnClickListener(v -> {
                    if (item.getOnItemClickListener() != null) {
                        item.getOnItemClickListener().OnColorMenuItemClick(index);
                    }
                });
                line.addView(view);
            }
            addView(line);
        }
    }
}
