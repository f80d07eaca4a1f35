package cn.xz.hl.bean

import java.io.Serializable

//发布作品，用户编码，定位，内容，图片或语音
data class WorkForm(
    var userCode: String? = "",
    var location: String? = "",
    var content: String? = "",
    var pictureUrl: String? = "",
    var voiceUrl: String? = "",
    var showSkin: String? = "",
    var voiceTime: Int? = 0
) : Serializable
