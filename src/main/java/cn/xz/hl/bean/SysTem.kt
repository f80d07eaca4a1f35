/*
 * Serializable holder of three nullable strings, each defaulting to an empty string.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SysTem(
    var systemMsg: String? = "",
    var type: String? = "",
    var value: String? = ""
) : Serializable
