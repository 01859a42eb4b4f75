package unnamed

import com.jcraft.jsch.Session
import java.io.Closeable

/** An authenticated JSch session with the password bytes it used; close disconnects and wipes them. */
class SessionHandle(val session: Session, val password: ByteArray) : Closeable {
    override fun close() {
        password.fill(0)
        session.disconnect()
    }
}
