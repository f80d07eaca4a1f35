package cn.xz.hl.bean

import java.io.Serializable

//作品内容及用户头像昵称性别封装类
data class WorkData(
    var headPic: String? = "",
    var name: String? = "",
    var sex: String? = "",
    var works: MCBean? = null) : Serializable
