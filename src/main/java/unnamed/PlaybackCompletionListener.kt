package unnamed

import android.media.MediaPlayer

/** Releases a player once its sound has finished. */
class PlaybackCompletionListener : MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer) = mp.release()
}
