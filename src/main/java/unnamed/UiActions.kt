package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.inputmethod.InputMethodManager

// Screen-level actions the VPN controller and the page's buttons call.
class UiActions(val activity: Activity, val feedback: FeedbackController) {
    val context: Context get() = activity

    // The page link from the app config, opened by openConfiguredPage when set.
    var configuredPage: String? = null

    // Ads show nothing here, so there is no interstitial to show.
    fun showAdsInterstitial() {}

    fun openConfiguredPage() {
        configuredPage?.let { activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }
    }

    fun hideKeyboard() {
        val view = activity.currentFocus ?: activity.window.decorView
        activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun handleFailure(error: Throwable) {
        feedback.show(FeedbackMessage(error.message ?: error.toString(), FeedbackType.Error))
    }
}
