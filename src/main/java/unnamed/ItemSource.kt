package unnamed

// A pair that ComponentFactory kind 0 turns into an Item.
typealias ItemSource = Pair<*, *>
