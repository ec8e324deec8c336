/*
 * Receives the clicks that DebounceClickListener lets through.
 */
package com.coloros.focusmode.util;

import android.view.View;

public interface ViewClickCallback {

  void onClick(View v);
}
