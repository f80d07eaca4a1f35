package cn.xz.hl.bean

import java.io.Serializable

//帖子评论回复
data class TipFrom(
    var workId: Int = -1,
    var userCode: String = "",
    var content: String = ""
) : Serializable
