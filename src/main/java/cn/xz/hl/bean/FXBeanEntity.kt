package cn.xz.hl.bean

import java.io.Serializable

/**
 * Reply of public/getPublic, the Find page content. Status starts at -1 and data at null until filled in.
 */
data class FXBeanEntity(var status: Int = -1,
                        var errorMsg: String? = "",
                        var data: FXBean? = null) : Serializable
