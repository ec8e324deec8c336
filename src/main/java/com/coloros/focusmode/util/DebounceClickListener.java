/*
 * Forwards a click to the callback only if the same view, matched by hashCode, was not accepted
 * within the last 500 ms; e.g. clicks at 1000, 1300 and 1600 ms pass, drop and pass, because only
 * accepted clicks update the stored time.
 */
package com.coloros.focusmode.util;

import android.os.SystemClock;
import android.util.ArrayMap;
import android.view.View;

public class DebounceClickListener implements View.OnClickListener {
  private ViewClickCallback callback;
  private ArrayMap<Integer, Long> lastClickTimes;

  public DebounceClickListener(Object listener) {
    if (listener instanceof ViewClickCallback) {
      callback = (ViewClickCallback) listener;
    }
  }

  @Override
  public void onClick(View v) {
    long lastClickTime = -1;

    if (lastClickTimes == null) {
      lastClickTimes = new ArrayMap<>();
    }

    int hashCode = v.hashCode();
    long curTime = SystemClock.elapsedRealtime();
    Long lastTime = lastClickTimes.get(hashCode);
    if (lastTime != null) {
      lastClickTime = lastTime;
    }

    if (lastClickTime != -1) {
      long interval = Math.abs(curTime - lastClickTime);
      if (interval > 500L) {
        lastClickTimes.put(hashCode, curTime);
        callback.onClick(v);
      }
    } else {
      lastClickTimes.put(hashCode, curTime);
      callback.onClick(v);
    }
  }
}
