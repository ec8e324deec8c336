package androidx.recyclerview.widget;

import android.content.Context;

/**
 * Linear layout manager of the lists inside a panel sheet.
 */
public class COUIPanelPreferenceLinearLayoutManager extends LinearLayoutManager {

    /**
     * LinearLayoutManager's defaults: vertical and not reversed.
     */
    public COUIPanelPreferenceLinearLayoutManager(Context context) {
        super(context);
    }
}
