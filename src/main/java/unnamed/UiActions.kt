package unnamed

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.dtunnel.presentation.ui.MainActivity
import org.json.JSONObject

// Screen-level actions the VPN controller and the page's buttons call.
class UiActions(val activity: Activity, val feedback: FeedbackController) {
    val context: Context get() = activity

    // Ads show nothing here, so there is no interstitial to show.
    fun showAdsInterstitial() {}

    // Opens the page that the cached app config names ("page") through the screen's onOpenWebView;
    // with no page named, nothing opens.
    fun openConfiguredPage() {
        val screen = activity as MainActivity
        screen.host.container.appViewModel.loadCachedAppConfig()
        val page = screen.host.container.appViewModel.appConfig.value?.let { JSONObject(it).optString("page") }
        if (!page.isNullOrEmpty()) screen.actions.onOpenWebView(page)
    }

    fun hideKeyboard() {
        val view = activity.currentFocus ?: activity.window.decorView
        activity.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun handleFailure(error: Throwable) {
        feedback.show(FeedbackMessage(error.message ?: error.toString(), FeedbackType.Error))
    }
}
