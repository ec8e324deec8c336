package com.garberex.appcompat.dialog.panel;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import app.resources.drawable.R;

/**
 * Bottom sheet that shows one PanelFragment as its child. The panel's key listener gets the
 * dialog's keys and its touch listener the touches above the sheet.
 */
public class COUIBottomSheetDialogFragment extends DialogFragment implements PanelFragmentHost {

    private PanelFragment mPanelFragment;

    /**
     * Sets the panel fragment shown when the sheet is created; call before showing.
     */
    public void setPanelFragment(PanelFragment panelFragment) {
        mPanelFragment = panelFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // getTheme() hands the fragment's theme to the sheet dialog.
        return new PanelBottomSheetDialog(requireContext(), getTheme());
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        FrameLayout panelFragmentContainer = new FrameLayout(inflater.getContext());
        // A fixed id lets the child fragment manager find this container again after recreation.
        panelFragmentContainer.setId(R.id.panel_fragment_container);
        return panelFragmentContainer;
    }

    /**
     * After recreation the child fragment manager brings the panel fragment back by itself.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // On recreation the restored panel is kept, and mPanelFragment comes back through
        // onPanelFragmentRestored.
        if (savedInstanceState == null && mPanelFragment != null) {
            // commitNow puts the panel in place before onStart reads its listeners.
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.panel_fragment_container, mPanelFragment)
                    .commitNow();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The cast holds because onCreateDialog always makes a PanelBottomSheetDialog. getDialog
        // is null when no dialog is shown.
        PanelBottomSheetDialog dialog = (PanelBottomSheetDialog) getDialog();
        if (dialog != null && mPanelFragment != null) {
            // Set on every start, so a panel restored in between brings its own listeners.
            dialog.setOnKeyListener(mPanelFragment.getKeyListener());
            dialog.setOutsideTouchListener(mPanelFragment.getTouchListener());
        }
    }

    @Override
    public void onPanelFragmentRestored(PanelFragment panelFragment, Boolean isInFirstPanel) {
        // Keeps the restored panel so the next onStart wires its listeners.
        mPanelFragment = panelFragment;
    }
}
