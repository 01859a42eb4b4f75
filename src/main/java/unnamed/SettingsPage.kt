/*
 * Names system settings screens by their intent action; open starts the activity for a page's
 * action from the given context.
 */
package unnamed

import android.content.Context
import android.content.Intent

// System settings pages opened by action.
enum class SettingsPage(val action: String) {
    VoiceInteraction("android.settings.VOICE_INTERACTION_SETTINGS");

    companion object {
        fun open(page: SettingsPage, context: Context) {
            context.startActivity(Intent(page.action))
        }
    }
}
