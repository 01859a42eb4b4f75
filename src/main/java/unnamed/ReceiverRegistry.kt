package unnamed

/** The registered broadcast receivers; TaskDispatcher kind 18 removes one from the list. */
class ReceiverRegistry {
    val broadcastReceivers = ArrayList<ReceiverRegistration>()
}
