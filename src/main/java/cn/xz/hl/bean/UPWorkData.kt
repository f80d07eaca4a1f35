package cn.xz.hl.bean

import java.io.Serializable

//更新作品状态
data class UPWorkData(var workID: Int? = null, var status: Boolean = false) : Serializable
