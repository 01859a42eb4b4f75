package unnamed

import java.io.IOException

/** The XHTTP server no longer knows the session (HTTP 404 or 410). */
class SessionNotFoundException(message: String) : IOException(message)
