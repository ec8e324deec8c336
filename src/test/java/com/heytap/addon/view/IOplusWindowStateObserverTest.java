/*
 * Checks that the R adapter links itself to the observer it wraps, and that a window state change
 * sent through its platform binder interface reaches the subclass's onWindowStateChange with the
 * same Bundle.
 */
package com.heytap.addon.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IOplusWindowStateObserverTest {
    @Test
    public void windowStateChangeReachesTheSubclass() throws Exception {
        List<Bundle> changes = new ArrayList<>();
        IOplusWindowStateObserver observer = new IOplusWindowStateObserver() {
            @Override
            public void onWindowStateChange(Bundle info) {
                changes.add(info);
            }
        };
        IOplusWindowStateObserver.IOplusWindowStateObserverRImpl platform =
                new IOplusWindowStateObserver.IOplusWindowStateObserverRImpl(observer);
        // Only the constructor has run, so the constructor is what makes the adapter the
        // observer's window state observer.
        assertSame(platform, observer.getWindowStateObserver());
        Bundle info = new Bundle();
        info.putString("packageName", "com.example");
        ((android.view.IOplusWindowStateObserver) platform.asBinder()).onWindowStateChange(info);
        // Bundle does not override equals, so this passes only if that same Bundle arrived exactly
        // once.
        assertEquals(List.of(info), changes);
    }
}
