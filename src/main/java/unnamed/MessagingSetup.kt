package unnamed

/**
 * Messaging start-up: asks for POST_NOTIFICATIONS when needed and starts messaging once, marking
 * it initialized.
 */
class MessagingSetup(
    val needsPostNotificationPermission: Thunk,
    val onRequestPostNotifications: Thunk,
    val isFirebaseMessagingInitialized: Thunk,
    val startMessaging: Thunk,
    val onFirebaseMessagingInitialized: Thunk,
) {
    fun run() {
        if (needsPostNotificationPermission.execute() == true) onRequestPostNotifications.execute()
        if (isFirebaseMessagingInitialized.execute() != true) {
            startMessaging.execute()
            onFirebaseMessagingInitialized.execute()
        }
    }
}
