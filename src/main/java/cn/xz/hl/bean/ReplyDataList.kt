/*
 * Describes one reply as nullable fields: two sets of name, head picture and code, plus ids,
 * content, time and location.
 */
package cn.xz.hl.bean

import java.io.Serializable

/**
 * Numeric ids default to -1 and text fields to empty strings; createTime stays a String, unlike
 * the Date used in QDData.
 */
data class ReplyDataList(var replyName: String? = "",
                         var replyHeadPic: String? = "",
                         var quitReplyName: String? = "",
                         var quitReplyHeadPic: String? = "",
                         var id: Int? = -1,
                         var worksId: Int? = -1,
                         var commentId: Int? = -1,
                         var replyCode: String? = "",
                         var quitReplyCode: String? = "",
                         var content: String? = "",
                         var createTime: String? = "",
                         var location: String? = "") :Serializable
