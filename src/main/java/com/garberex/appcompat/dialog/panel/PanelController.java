package com.garberex.appcompat.dialog.panel;

import android.content.Context;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.garberex.appcompat.widget.COUIPanelContentLayout;

/**
 * Contract for content that attaches to a panel root. detach releases what attachToPanel set up.
 */
public abstract class PanelController {
    protected PanelController() {

    }

    public abstract void attachToPanel(Context context, ViewGroup root, WindowInsets windowInsets);

    public abstract void setContentLayout(COUIPanelContentLayout layout);

    public abstract  boolean isCustomHeight();

    public abstract  void detach();

    /**
     * The limit caps the height the controller may use.
     */
    public abstract void setHeightLimit(int limit);
}
