package unnamed

import com.jcraft.jsch.Session

/** Session options the tunnel uses: password login, host key taken without a known_hosts file. */
object JSchSupport {
    fun configure(session: Session) {
        session.setConfig("StrictHostKeyChecking", "no")
        session.setConfig("PreferredAuthentications", "password,keyboard-interactive")
    }
}
