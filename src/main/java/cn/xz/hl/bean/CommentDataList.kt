/*
 * Holds one comment with its author, target work and reply count; id and worksId default to -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

/**
 * As a data class, two comments are equal only when all nine fields match.
 */
data class CommentDataList(
    /**
     * 用户的名称
     */
    var name: String? = "",
    /**
     * 用户的头像
     */
    var headPic: String? = "",
    /**
     * 回复数量
     */
    var replyNum: Int? = 0,
    /**
     * 评论ID
     */
    var id: Int = -1,
    /**
     * 作品ID
     */
    var worksId: Int? = -1,
    /**
     * 用户编码
     */
    var userCode: String? = "",
    /**
     * 评论内容
     */
    var content: String? = "",
    /**
     * 评论时间
     */
    var createTime: String? = "",
    /**
     * 位置信息
     */
    var location: String? = "",
): Serializable
