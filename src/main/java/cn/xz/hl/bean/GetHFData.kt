package cn.xz.hl.bean

import java.io.Serializable

/*
* 获取回复
* */

data class GetHFData(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: ReplyDataList? = null
) : Serializable
