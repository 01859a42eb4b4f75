package unnamed

import android.media.MediaPlayer
import android.util.Log

/** Logs a playback error of the sound player and releases the player. */
class PlaybackErrorListener(player: SoundPlayer) : MediaPlayer.OnErrorListener {
    override fun onError(mp: MediaPlayer, what: Int, extra: Int): Boolean {
        Log.w("SoundPlayer", "Playback error $what/$extra")
        mp.release()
        return true
    }
}
