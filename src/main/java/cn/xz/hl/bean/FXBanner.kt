package cn.xz.hl.bean

import java.io.Serializable

/**
 * One banner picture of the Find page; type and value say where a tap jumps (JumpUtil).
 */
data class FXBanner(
    var pic: String? = "",
    var type: String? = "",
    var value: String? = ""
) : Serializable
