package unnamed

// A preferences key; keys with the same name are equal.
data class u22(val name: String)
