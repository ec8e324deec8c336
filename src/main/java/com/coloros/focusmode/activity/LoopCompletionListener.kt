/*
 * Restarts the media player each time it finishes, so playback loops.
 */
package com.coloros.focusmode.activity

import android.media.MediaPlayer

internal object LoopCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) {
        mp.start()
    }
}
