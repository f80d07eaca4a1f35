package cn.xz.hl.bean

import java.io.Serializable

/**
 * @Title: JumpData
 * @Package cn.xz.hl.bean
 */
data class JumpData(
    // 接口类型
    var type: String? = "",
    // 值
    var value: String? = ""
) : Serializable
