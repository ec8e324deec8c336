package com.garberex.appcompat.dialog.panel;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.resources.drawable.R.id;
import app.resources.drawable.R.layout;

import com.garberex.appcompat.widget.COUIPanelContentLayout;
import com.garberex.appcompat.widget.toolbar.COUIToolbar;

import java.io.Serializable;

/**
 * Fragment whose content is shown inside a COUI panel.
 */
public class PanelFragment extends Fragment implements Serializable {

    /**
     * The panel content layout.
     */
    private COUIPanelContentLayout mContentLayout;

    /**
     * The drag view.
     */
    private View mDragView;

    /**
     * The panel container.
     */
    private View mPanelContainer;

    /**
     * The toolbar.
     */
    private COUIToolbar mToolbar;

    /**
     * The key event listener.
     */
    private DialogInterface.OnKeyListener mKeyListener;

    /**
     * The touch event listener.
     */
    private View.OnTouchListener mTouchListener;

    /**
     * Whether this fragment is shown in the first panel.
     */
    @Nullable
    private Boolean mIsShowInFirstPanel = false;

    /**
     * The slide callback.
     */
    @Nullable
    private PanelDismissible mSlideCallback;

    /**
     * Bundle key under which the first-panel flag survives recreation; renaming it loses the flag
     * for state saved under the old key.
     */
    private static final String SAVE_IS_SHOW_IN_FIRST_PANEL_KEY = "SAVE_IS_SHOW_IN_FIRST_PANEL_KEY";

    /**
     * Creates the content layout lazily so button setup works even before the view is created. The
     * layout is inflated with no parent, so it has no layout params until the view is created.
     */
    private void ensureContentLayout() {
        if(mContentLayout == null){
            // Inflation goes through getLayoutInflater(), not a passed inflater, because this can
            // run outside view creation where no inflater is handed in.
            mContentLayout = (COUIPanelContentLayout) getLayoutInflater()
                    .inflate(layout.coui_panel_view_layout, null);
        }
    }

    /**
     * Get the panel container res id.
     *
     * @return the res id.
     */
    protected int getPanelContainerId() {
        return id.panel_container;
    }

    /**
     * Get the panel container.
     *
     * @return the panel container view.
     */
    public View getPanelContainer() {
        return mPanelContainer;
    }

    /**
     * Get the key listener.
     *
     * @return the key listener.
     */
    @Nullable
    public DialogInterface.OnKeyListener getKeyListener() {
        return mKeyListener;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The flag is written after the superclass state. Auto-unboxing throws if
        // mIsShowInFirstPanel was set to null through setShowInFirstPanel.
        super.onSaveInstanceState(outState);
        outState.putBoolean(SAVE_IS_SHOW_IN_FIRST_PANEL_KEY, mIsShowInFirstPanel);
    }

    @Nullable
    public PanelDismissible getSlideCallback() {
        return mSlideCallback;
    }

    /**
     * Get the drag view.
     *
     * @return the drag view.
     */
    @Nullable
    protected View getDragView() {
        return mDragView;
    }

    /**
     * Get the content layout.
     *
     * @return the content view.
     */
    public COUIPanelContentLayout getContentLayout() {
        return mContentLayout;
    }

    /**
     * Get the touch listener.
     *
     * @return the touch listener.
     */
    @Nullable
    public View.OnTouchListener getTouchListener() {
        return mTouchListener;
    }

    /**
     * Get the toolbar.
     *
     * @return the toolbar.
     */
    @Nullable
    public COUIToolbar getToolbar() {
        return mToolbar;
    }

    /**
     * Set the buttons.
     *
     * @param negativeButton     the negative button text.
     * @param negativeListener   the negative button click listener.
     * @param neutralButton      the neutral button text.
     * @param neutralListener    the neutral button click listener.
     * @param positiveButton     the positive button text.
     * @param positiveListener   the positive button click listener.
     */
    public void setButtons(String negativeButton, View.OnClickListener negativeListener,
                           String neutralButton, View.OnClickListener neutralListener,
                           String positiveButton, View.OnClickListener positiveListener) {
        // Buttons may be set before the view exists, so the layout is created first to avoid a
        // null dereference.
        ensureContentLayout();
        mContentLayout.setupButtons(true, negativeButton,
                negativeListener, neutralButton, neutralListener,
                positiveButton, positiveListener);

    }
    
    /**
     * Set the key listener.
     *
     * @param listener the key listener.
     */
    public void setKeyListener(DialogInterface.OnKeyListener listener) {
        mKeyListener = listener;
    }

    /**
     * Set the touch listener.
     *
     * @param listener the touch listener.
     */
    public void setTouchListener(View.OnTouchListener listener) {
        mTouchListener = listener;
    }

    /**
     * Should be invoked to set if current fragment is showing in the first panel.
     *
     * @param showInFirstPanel the show state.
     */
    protected void setShowInFirstPanel(Boolean showInFirstPanel) {
        // A null value is stored as given, but saving state later unboxes it and would fail.
        mIsShowInFirstPanel = showInFirstPanel;
    }

    /**
     * To be overridden.
     *
     * @param view the content view which is of type inflated {@link COUIPanelContentLayout}.
     */
    public void onContentViewReady(View view) {
    }

    /**
     * Hook for the first panel state; does nothing by default.
     *
     * @param isInFirstPanel is in first panel.
     */
    public void onShowInFirstPanelChanged(Boolean isInFirstPanel) {
    }

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState Bundle
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState != null) {
            // Falls back to false when the key is absent. This overwrites whatever
            // setShowInFirstPanel stored before restore.
            mIsShowInFirstPanel = savedInstanceState.getBoolean(
                    SAVE_IS_SHOW_IN_FIRST_PANEL_KEY, false);
            // The host is told only on restore, not on first creation, so it can reattach this
            // fragment to the right panel.
            if (getParentFragment() instanceof PanelFragmentHost) {
                ((PanelFragmentHost) getParentFragment()).onPanelFragmentRestored(this, mIsShowInFirstPanel);
            }
        }
        // This runs after onCreateView, so the argument is the content layout built there, with
        // the panel view already inside.
        onContentViewReady(mContentLayout);
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
               @Nullable Bundle savedInstanceState) {
        // inflate the panel content layout, unless setButtons already created it.
        ensureContentLayout();
        // set the layout params.
        mContentLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // get the drag view.
        mDragView = mContentLayout.getDragView();
        // inflate the panel layout.
        View panelView = inflater.inflate(layout.coui_panel_layout, container, false);
        // The toolbar is looked up in the panel view, not in the content layout, because the panel
        // view is not yet added.
        mToolbar = panelView.findViewById(id.bottom_sheet_toolbar);

        // Subclasses pick the container through getPanelContainerId; a missing id leaves
        // mPanelContainer null.
        mPanelContainer = panelView.findViewById(getPanelContainerId());
        // The panel view goes inside the content layout, and the content layout is what gets
        // returned as the fragment view.
        mContentLayout.addPanelView(panelView);

        return mContentLayout;
    }
}
