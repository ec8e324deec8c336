package com.garberex.appcompat.dialog.panel;

/**
 * Decides whether a panel may be dismissed.
 */
public interface PanelDismissible {

    /**
     * @return whether the panel can be dismissed.
     */
    boolean canDismiss();

}
