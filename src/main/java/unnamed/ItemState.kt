package unnamed

// State holding an item or a text.
class ItemState(val item: Item? = null, val text: String? = null)
