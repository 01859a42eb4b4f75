package unnamed

import android.content.Context
import android.widget.Toast

/** Screen action showing a text (kind 5: a short toast). */
class TextAction(val text: String, val kind: Int) : (Context) -> Unit {
    override fun invoke(context: Context) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    }
}
