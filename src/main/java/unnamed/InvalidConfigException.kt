package unnamed

/** A profile field the core cannot accept. */
class InvalidConfigException(message: String) : IllegalArgumentException(message)
