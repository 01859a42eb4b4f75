package unnamed

/** A one-off action the screen performs. */
sealed class UiAction {
    object ShowAdsInterstitial : UiAction()
}
