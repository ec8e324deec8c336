/*
 * An unchanging record of one popup list row's icon, title, checkbox state, enabled state and
 * red-dot number, read by PopupListAdapter.
 */
package com.garberex.appcompat.widget.popupwindow;

import android.graphics.drawable.Drawable;

public class PopupListItem {
    private Drawable icon;
    /**
     * No constructor parameter or setter assigns this, so it stays 0 and the adapter relies on the
     * icon drawable alone.
     */
    private int iconResId;
    private String title;
    private boolean checkable;
    private boolean checked;
    private boolean enabled;
    /**
     * -1 means no red dot in PopupListAdapter. The constructor always overwrites this initial
     * value.
     */
    private int pointNumber = -1;

    public PopupListItem(Drawable icon, String title, boolean checkable,
                         boolean checked, int pointNumber, boolean enabled) {
        this.icon = icon;
        this.title = title;
        this.checkable = checkable;
        this.checked = checked;
        this.enabled = enabled;
        this.pointNumber = pointNumber;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getIconResId() {
        return iconResId;
    }

    public int getPointNumber() {
        return pointNumber;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCheckable() {
        return checkable;
    }

    public boolean isChecked() {
        return checked;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
