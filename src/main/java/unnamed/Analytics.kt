package unnamed

// Holds the analytics logger that the DI registers (ComponentFactory kind 1).
class Analytics {
    class Logger {
        // The analytics service events are logged to (ActionDispatcher kind 16).
        val firebaseAnalytics = com.google.firebase.analytics.FirebaseAnalytics()
    }
}
