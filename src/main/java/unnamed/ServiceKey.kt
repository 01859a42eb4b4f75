package unnamed

/** Names the service class that hosts a backend. */
class ServiceKey(val serviceClass: Class<*>)
