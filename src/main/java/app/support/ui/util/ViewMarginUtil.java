/*
 * Each method casts the view's current layout params and reads or assigns the one field picked by
 * the switch, so margins change in place on the view's own params object.
 */
package app.support.ui.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reads and writes one margin of a view; side 0 left, 1 top, 2 right, 3 bottom. A view without
 * margin params has margins 0 and ignores writes.
 */
public final class ViewMarginUtil {

    private ViewMarginUtil() {
    }

    public static int getMargin(View view, int side) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return 0;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        // Any side other than 0, 1 or 2, including negative or out-of-range values, reads the
        // bottom margin.
        switch (side) {
            case 0:
                return params.leftMargin;
            case 1:
                return params.topMargin;
            case 2:
                return params.rightMargin;
            default:
                return params.bottomMargin;
        }
    }

    public static void setMargin(View view, int margin, int side) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        switch (side) {
            case 0:
                params.leftMargin = margin;
                break;
            case 1:
                params.topMargin = margin;
                break;
            case 2:
                params.rightMargin = margin;
                break;
            // As in getMargin, any unknown side writes the bottom margin.
            default:
                params.bottomMargin = margin;
                break;
        }
        // setLayoutParams, even with the same object, requests a new layout, so the changed margin
        // takes effect. Assigning the field alone would not trigger one.
        view.setLayoutParams(params);
    }
}
