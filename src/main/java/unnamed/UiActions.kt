package unnamed

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

// Screen-level actions the VPN controller and the page's buttons call.
class UiActions(val activity: Activity, val feedback: FeedbackController) {
    val context: Context get() = activity

    // Ads show nothing here, so there is no interstitial to show.
    fun showAdsInterstitial() {}

    // No app config here names a page to open.
    fun openConfiguredPage() {}

    fun hideKeyboard() {
        val view = activity.currentFocus ?: activity.window.decorView
        activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun handleFailure(error: Throwable) {
        feedback.show(FeedbackMessage(error.message ?: error.toString(), FeedbackType.Error))
    }
}
