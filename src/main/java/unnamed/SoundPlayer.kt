package unnamed

import android.content.Context

/** Plays short sounds from raw resources (kind 5). */
class SoundPlayer(val context: Context) {
    val play = TaskDispatcher(1, this, SoundPlayer::class.java, "play", "play(I)V", 0, 5)
}
