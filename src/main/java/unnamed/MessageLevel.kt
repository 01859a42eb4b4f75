package unnamed

/** How a StatusMessage is shown. */
enum class MessageLevel { Info, Success }
