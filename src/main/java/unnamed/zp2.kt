package unnamed

object zp2 {
    // Left-pads s with '0' to length n.
    fun P(n: Int, s: String) = s.padStart(n, '0')
}
