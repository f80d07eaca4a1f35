/*
 * One page of comment records plus the total page count, zero by default.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.ArrayList

data class CommentData(
    /**
     * 评论列表
     */
    var records: ArrayList<CommentDataList> = ArrayList(),
    /**
     * 总页数
     */
    var pages: Int = 0,
): Serializable
