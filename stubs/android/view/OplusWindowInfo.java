// Stand-in for the ROM's window description, one per window in OplusWindowManager's list.
package android.view;

public class OplusWindowInfo {
    /** Package that owns the window. */
    public String packageName;
    /** WindowManager.LayoutParams type. */
    public int type;
    /** Windowing mode of the window's task (WindowConfiguration.WINDOWING_MODE_*, or the ROM's own). */
    public int windowingMode;
}
