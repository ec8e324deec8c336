/*
 * Keeps one process-wide LiveData saying whether the window is FOLD or UNFOLD, worked out from the
 * configuration's smallest screen width. The value is set once from the current configuration at
 * construction. After that, a component callback refreshes it; getDefault registers that callback
 * on the application context.
 */
package com.garberex.responsiveui.config;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * Holds the current UIConfig.Status of the app and updates it on every configuration change.
 */
public class ResponsiveUIConfig {

    /**
     * Created lazily under the class lock in getDefault and never cleared, so every caller shares
     * one status and one registered callback.
     */
    private static ResponsiveUIConfig sDefault;

    private final MutableLiveData<UIConfig.Status> mUiStatus;

    private ResponsiveUIConfig(Context context) {
        mUiStatus = new MutableLiveData<>(statusOf(context.getResources().getConfiguration()));
        context.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(@NonNull Configuration newConfig) {
                UIConfig.Status status = statusOf(newConfig);
                // Setting the value only on a real change keeps observers quiet on configuration
                // changes that leave the class as it was; for example, a font scale change on a
                // 411dp device stays FOLD.
                if (status != mUiStatus.getValue()) {
                    // setValue must run on the main thread, which is where the framework delivers
                    // configuration callbacks.
                    mUiStatus.setValue(status);
                }
            }

            @Override
            public void onLowMemory() {
            }
        });
    }

    /**
     * One instance per process, bound to the application context.
     */
    public static synchronized ResponsiveUIConfig getDefault(Context context) {
        if (sDefault == null) {
            sDefault = new ResponsiveUIConfig(context.getApplicationContext());
        }
        return sDefault;
    }

    public LiveData<UIConfig.Status> getUiStatus() {
        return mUiStatus;
    }

    private static UIConfig.Status statusOf(Configuration configuration) {
        // The boundary is inclusive: 599dp gives FOLD and 600dp gives UNFOLD.
        return configuration.smallestScreenWidthDp >= 600 ? UIConfig.Status.UNFOLD : UIConfig.Status.FOLD;
    }
}
