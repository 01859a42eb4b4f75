package unnamed

// Holds the ad overlay once the ads are shown; stays null while there is none.
class AdHolder(var overlay: Any? = null)
