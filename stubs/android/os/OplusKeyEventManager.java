// Stand-in for the ROM's key event service, which lets an app intercept keys (such as HOME)
// system-wide. No platform API does this, so the manager keeps the interceptors it is told.
package android.os;

import android.content.Context;
import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public final class OplusKeyEventManager {
    private static final OplusKeyEventManager INSTANCE = new OplusKeyEventManager();

    /** Intercepted key codes (with the ROM's per-key option) by interceptor name. */
    private final Map<String, Map<Integer, Integer>> interceptors = new HashMap<>();
    private final Map<String, OnKeyEventObserver> observers = new HashMap<>();

    private OplusKeyEventManager() {
    }

    public static OplusKeyEventManager getInstance() {
        return INSTANCE;
    }

    /**
     * Told about each intercepted key event.
     */
    public interface OnKeyEventObserver {
        void onKeyEvent(KeyEvent event);
    }

    /**
     * @param keys intercepted key codes, each with its option
     * @return whether the interceptor was registered; false if the name is taken
     */
    public synchronized boolean registerKeyEventInterceptor(Context context, String name,
            OnKeyEventObserver observer, Map<Integer, Integer> keys) {
        if (interceptors.containsKey(name)) {
            return false;
        }
        interceptors.put(name, new HashMap<>(keys));
        observers.put(name, observer);
        return true;
    }

    /**
     * @return whether an interceptor of that name and observer was removed
     */
    public synchronized boolean unregisterKeyEventInterceptor(Context context, String name,
            OnKeyEventObserver observer) {
        if (observers.get(name) != observer) {
            return false;
        }
        observers.remove(name);
        interceptors.remove(name);
        return true;
    }
}
