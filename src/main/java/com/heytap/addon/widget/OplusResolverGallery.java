/*
 * Exposes a platform-neutral view of a resolver gallery. OplusResolverGalleryImplQ subclasses the
 * Q-era ColorResolverGallery and OplusResolverGalleryImplR the R-era
 * android.widget.OplusResolverGallery, so inherited view methods satisfy most of the interface.
 * Each implementation also acts as its own platform scroll listener. setOnScrollListener stores
 * the addon listener and registers the gallery itself with the platform, and the platform's
 * onScroll forwards to the stored listener.
 */
package com.heytap.addon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.AdapterView;
import android.widget.ColorResolverGallery;
import android.widget.SpinnerAdapter;

public interface OplusResolverGallery {
    int getChildCount();

    View getChildAt(int index);

    int getLeft();

    int getRight();

    int getHeight();

    void setAdapter(SpinnerAdapter adapter);

    void setSelection(int position);

    void setOnItemClickListener(AdapterView.OnItemClickListener listener);

    void setOnScrollListener(OnGalleryScrollListener listener);

    /**
     * Receives the gallery as an AbsSpinner, so client code does not name either platform class.
     */
    public interface OnGalleryScrollListener {
        void onScroll(AbsSpinner galleryView);
    }

    class OplusResolverGalleryImplQ extends ColorResolverGallery implements OplusResolverGallery , ColorResolverGallery.OnColorGalleryScrollListener {


        public OplusResolverGalleryImplQ(Context context) {
            super(context);
        }

        public OplusResolverGalleryImplQ(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public OplusResolverGalleryImplQ(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public OplusResolverGalleryImplQ(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
            super(context, attrs, defStyle, defStyleRes);
        }

        /**
         * Assigned only through setOnScrollListener; onScroll dereferences it without a null
         * check.
         */
        OplusResolverGallery.OnGalleryScrollListener mListener;


        @Override
        public void setOnScrollListener(OplusResolverGallery.OnGalleryScrollListener listener) {
            mListener = listener;
            // Because this class does not implement the addon listener, this call resolves only to
            // the inherited overload for the platform listener and does not recurse. A null listener
            // clears the registration, so onScroll only runs while mListener is set.
            setOnScrollListener(listener == null ? null : this);
        }

        @Override
        public void onScroll(ColorResolverGallery galleryView) {
            // The platform gallery is passed through unchanged as the AbsSpinner the addon
            // listener expects.
            mListener.onScroll(galleryView);
        }
    }

    class OplusResolverGalleryImplR extends android.widget.OplusResolverGallery implements OplusResolverGallery ,  android.widget.OplusResolverGallery.OnGalleryScrollListener {


        public OplusResolverGalleryImplR(Context context) {
            super(context);
        }

        public OplusResolverGalleryImplR(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public OplusResolverGalleryImplR(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        public OplusResolverGalleryImplR(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
            super(context, attrs, defStyle, defStyleRes);
        }

        /**
         * Same role as in the Q implementation: holds the client listener that onScroll forwards
         * to.
         */
        OplusResolverGallery.OnGalleryScrollListener mListener;


        @Override
        public void setOnScrollListener(OplusResolverGallery.OnGalleryScrollListener listener) {
            mListener = listener;
            // Mirrors the Q registration. The platform invokes this object's onScroll, which then
            // reaches mListener.
            setOnScrollListener(listener == null ? null : this);
        }

        @Override
        public void onScroll(android.widget.OplusResolverGallery galleryView) {
            // Forwards the R platform gallery to the client listener as an AbsSpinner.
            mListener.onScroll(galleryView);
        }
    }
}
