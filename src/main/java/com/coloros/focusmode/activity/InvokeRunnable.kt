/*
 * Wraps a Kotlin lambda as a Runnable whose run() invokes it and discards the result.
 */
package com.coloros.focusmode.activity

internal class InvokeRunnable(private val callback: () -> Any) : Runnable {
    public override fun run() {
        this.callback.invoke()
    }
}
