package unnamed

/** What one SshConnection needs: the SSH endpoint and account, the local SOCKS port and its preferences. */
class SshConfig(
    val host: String,
    val port: Int,
    val username: String,
    val password: String,
    val dynamicPort: Int,
    val preferencesProvider: () -> Any
)
