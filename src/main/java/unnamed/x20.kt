package unnamed

import java.io.IOException

// Thrown when stored preferences cannot be read.
class x20(message: String) : IOException(message)
