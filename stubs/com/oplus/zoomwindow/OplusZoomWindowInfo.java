// Stand-in for the ROM's OplusZoomWindowInfo (from R on): the state of the zoom (floating) window.
package com.oplus.zoomwindow;

import android.graphics.Rect;
import android.os.Bundle;

public class OplusZoomWindowInfo {
    public Rect zoomRect;
    public int rotation;
    public boolean windowShown;
    public String lockPkg;
    public String zoomPkg;
    public int lockUserId;
    public int zoomUserId;
    public boolean inputShow;
    public String cpnName;
    public int lastExitMethod;
    public int inputMethodType;
    public Bundle extension;
}
