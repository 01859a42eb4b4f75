package unnamed

/** Names the service class that hosts a backend (nothing reads it back). */
class ServiceKey(serviceClass: Class<*>)
