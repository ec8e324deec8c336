// Stand-in for the core library's ActivityRegistry: keeps the activities registered with it,
// weakly, so a finished activity is not held.
package lib.core.app.activity;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public final class ActivityRegistry {
    private static final ActivityRegistry INSTANCE = new ActivityRegistry();

    private final List<WeakReference<Activity>> activities = new ArrayList<>();

    private ActivityRegistry() {
    }

    public static ActivityRegistry getInstance() {
        return INSTANCE;
    }

    public synchronized void register(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }
}
