package cn.xz.hl.bean

import java.io.Serializable

/*
* 获取评论
* */
data class GetPLrData(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: CommentDataList? = null
) : Serializable
