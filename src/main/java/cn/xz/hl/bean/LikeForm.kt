package cn.xz.hl.bean

import java.io.Serializable

/**
 * 点赞表单
 */
data class LikeForm(
    /** 作品id */
    var id: Int = 0,
    /** userCode */
    var userCode: String = ""
) : Serializable
