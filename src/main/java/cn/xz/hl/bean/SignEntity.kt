/*
 * Wraps a status code defaulting to -1, an error message and an optional SignData that starts as
 * null.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SignEntity(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: SignData? = null
) : Serializable
