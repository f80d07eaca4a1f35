/*
 * Serializable payload with a nullable count defaulting to -1, a flag defaulting to true, and
 * three nullable strings.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SignData(
    var signNum: Int? = -1,
    var todaySign: Boolean = true,
    var todayGet: String? = "",
    var otherGet: String? = "",
    var old: String? = ""
) : Serializable
