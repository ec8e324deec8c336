/*
 * Tracks MediaPlayers through weak references, so registering a player does not keep it alive, and
 * releaseAllPlayers handles whatever is still reachable in one pass.
 */
package com.coloros.focusmode.util

import android.media.MediaPlayer
import app.util.Logger
import java.lang.ref.WeakReference

object AudioPlayerHelper {

    private val playerRefs = ArrayList<WeakReference<MediaPlayer>>()

    @JvmStatic
    fun addPlayer(mediaPlayer: MediaPlayer) {
        playerRefs.add(WeakReference(mediaPlayer))
    }

    @JvmStatic
    fun releaseAllPlayers() {
        for (weakReference in playerRefs) {
            releasePlayer(weakReference.get())
        }

        // The list is emptied after the pass, so each registered player is handled at most once;
        // players already collected come back null and are skipped.
        playerRefs.clear()
    }

    private fun releasePlayer(mediaPlayer: MediaPlayer?) {
        if (mediaPlayer != null) {
            try {
                Logger.debug("MusicUtil", "releaseMusicPlayer")
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                    mediaPlayer.reset()
                    mediaPlayer.release()
                }
            } catch (e: Exception) {
                Logger.error("MusicUtil", "releaseMusicPlayer Exception", e)
            }
        }
    }
}
