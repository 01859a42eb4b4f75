package unnamed

import java.security.MessageDigest

class Hasher {
    companion object {
        // SHA-256 of bytes as lower-case hex.
        fun hash(bytes: ByteArray) = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
