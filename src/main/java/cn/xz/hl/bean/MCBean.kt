/*
 * Holds one record's author details, text, picture and voice links, counts and boolean flags as a
 * Serializable data class, with no logic beyond the generated equals, hashCode, copy and toString.
 */
package cn.xz.hl.bean

import java.io.Serializable

/**
 * Defaults of -1, empty strings, zeros and false make a no-argument construction possible, but
 * nullable fields may still hold null once assigned.
 */
data class MCBean(
        var id: Int = -1,
        var headPic: String? = "",
        var name: String? = "",
        var workID: String? = "",
        var userCode: String? = "",
        var sex: String? = "",
        var createTime: String? = "",
        var location: String? = "",
        var content: String? = "",
        var pictureUrl: String? = "",
        var voiceUrl: String? = "",
        var voiceTime: Int? = 0,
        var playCount: Int? = 0,
        var playVoiceCount: Int? = 0,
        var likeCount: Int? = 0,
        var commentCount: Int? = 0,
        var liked: Boolean = false,
        var looked: Boolean = false,
        var beenPlayed: Boolean = false,
        var status: String? = "",
        var rejectReason: String? = "",
        var showSkin: String? = "",//是否使用皮肤
        var needNet: Boolean = false
) : Serializable
