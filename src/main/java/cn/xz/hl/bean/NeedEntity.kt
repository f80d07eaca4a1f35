/*
 * Serializable response wrapper pairing a status code and error message with an MCBean payload.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class NeedEntity(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: MCBean? = null
):Serializable
