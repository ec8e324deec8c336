// Stand-in for the ROM's OplusGridView (the phone's own grid of items, from R on): lays each item out as a
// text view with its icon and background; a click on one calls the item's listener with its position.
package com.oplus.widget;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

public class OplusGridView extends LinearLayout {
    public OplusGridView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setAppInfo(OplusItem[][] appInfo) {
        removeAllViews();
        int position = 0;
        for (OplusItem[] row : appInfo) {
            LinearLayout line = new LinearLayout(getContext());
            for (OplusItem item : row) {
                TextView view = new TextView(getContext());
                view.setText(item.getText());
                view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
                view.setBackground(item.getBackground());
                final int index = position++;
                view.setOnClickListener(v -> {
                    if (item.getOnItemClickListener() != null) {
                        item.getOnItemClickListener().OnMenuItemClick(index);
                    }
                });
                line.addView(view);
            }
            addView(line);
        }
    }
}
