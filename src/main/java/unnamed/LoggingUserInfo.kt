package unnamed

import com.jcraft.jsch.UserInfo

/** Answers JSch prompts with no (the password is set on the session) and logs server messages. */
class LoggingUserInfo(val log: (String) -> Unit) : UserInfo {
    override fun getPassphrase(): String? = null
    override fun getPassword(): String? = null
    override fun promptPassword(message: String?): Boolean = false
    override fun promptPassphrase(message: String?): Boolean = false
    override fun promptYesNo(message: String?): Boolean = false
    override fun showMessage(message: String) = log(message)
}
