/*
 * Bindable service whose onBind returns null, so no client can bind to it.
 */
package com.coloros.focusmode.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SceneScanService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
