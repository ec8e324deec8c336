package com.garberex.appcompat.dialog.panel;

/**
 * The drag listener.
 */
public interface PanelDragListener {

    /**
     * Evaluate the drag progress.
     *
     * @param progress the drag progress.
     * @param max      the max offset.
     * @return the evaluated progress.
     */
    int clampOffset(int progress, int max);

    /**
     * On drag moving.
     *
     * @param offset the move offset.
     */
    void onDragMove(int offset);

    /**
     * On drag release.
     */
    void onDragRelease();

}
