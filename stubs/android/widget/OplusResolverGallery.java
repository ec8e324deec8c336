// Stand-in for the ROM's OplusResolverGallery (from R on): the resolver's horizontal gallery; it tells its scroll
// listener each time its content scrolls.
package android.widget;

import android.content.Context;
import android.util.AttributeSet;

public class OplusResolverGallery extends AbsSpinner {
    private OnGalleryScrollListener mScrollListener;

    public interface OnGalleryScrollListener {
        void onScroll(OplusResolverGallery galleryView);
    }

    public OplusResolverGallery(Context context) {
        super(context);
    }

    public OplusResolverGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OplusResolverGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OplusResolverGallery(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public void setOnScrollListener(OnGalleryScrollListener listener) {
        mScrollListener = listener;
    }

    /**
     * Left empty, so this stub never places any child views; an AbsSpinner subclass normally lays
     * out its children here.
     */
    @Override
    void layout(int delta, boolean animate) {
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mScrollListener != null) {
            mScrollListener.onScroll(this);
        }
    }
}
