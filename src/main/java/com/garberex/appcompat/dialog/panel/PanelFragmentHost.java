package com.garberex.appcompat.dialog.panel;

/**
 * A parent fragment that shows a PanelFragment. It is told when the panel fragment comes back
 * from saved state, so it can take that instance up again.
 */
public interface PanelFragmentHost {

    /**
     * @param panelFragment    the restored panel fragment.
     * @param isInFirstPanel   whether it was shown in the first panel.
     */
    void onPanelFragmentRestored(PanelFragment panelFragment, Boolean isInFirstPanel);
}
