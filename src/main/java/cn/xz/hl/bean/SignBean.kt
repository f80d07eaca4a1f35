/*
 * Serializable mutable record holding one flag, a number defaulting to -1, and two nullable
 * strings.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SignBean(
    var dayIt: Boolean = false,
    var dayNum: Int = -1,
    var dayGet: String? = "",
    var daySet: String? = ""
) : Serializable
