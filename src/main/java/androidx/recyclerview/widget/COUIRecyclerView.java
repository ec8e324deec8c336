package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * RecyclerView of the COUI list sheets, declared in their layouts.
 */
public class COUIRecyclerView extends RecyclerView {

    /**
     * Layout inflation calls this constructor; without it the layouts fail to inflate.
     */
    public COUIRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
