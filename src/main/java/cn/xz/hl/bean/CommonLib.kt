package cn.xz.hl.bean

import cn.xz.hl.util.SessionUtils

/**
 * The logged-in user's code, read from the saved USER_ID on every access, so logging in or out
 * shows at once. "" means not logged in.
 */
object CommonLib {
    // The getter gets another JVM name so that getUserID() below can exist beside it.
    val userID: String
        @JvmName("userIDValue") get() = SessionUtils.getString("USER_ID", "")

    fun getUserID(): String = userID
}
