// Stand-in for the ROM's ColorZoomWindowInfo (before R): the state of the zoom (floating) window.
package com.color.zoomwindow;

import android.graphics.Rect;

public class ColorZoomWindowInfo {
    public Rect zoomRect;
    public int rotation;
    public boolean windowShown;
    public String lockPkg;
    public String zoomPkg;
    public int lockUserId;
    public int zoomUserId;
    public boolean inputShow;
}
