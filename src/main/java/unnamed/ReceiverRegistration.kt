package unnamed

/** A broadcast receiver registration listed by ReceiverRegistry. */
class ReceiverRegistration
