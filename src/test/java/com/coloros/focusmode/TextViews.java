package com.coloros.focusmode;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Finds the text a test taps or reads in a screen's or dialog's view tree. */
public final class TextViews {
    private TextViews() {
    }

    /** The first visible TextView under root whose text is exactly this, or null. */
    public static TextView withText(View root, String text) {
        // contentEquals matches styled text too, as getText may return a Spanned. Only the match's
        // own visibility is checked, not its parents'. text must not be null.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                // Depth first in child order, so the first match in that order wins.
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
