package cn.xz.hl.bean

import java.io.Serializable

/**
 * One activity card of the Find page; type and value say where a tap jumps (JumpUtil).
 */
data class FXysTem(
    var title: String? = "",
    var bigPic: String? = "",
    var littlePic: String? = "",
    var type: String? = "",
    var value: String? = ""
) : Serializable
