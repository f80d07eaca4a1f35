/*
 * Response wrapper: status defaults to -1, errorMsg carries the error text, and data holds the
 * comment page.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class CommentEntity(
    /**
     * 请求状态
     */
    var status: Int = -1,
    /**
     * 错误信息
     */
    var errorMsg: String? = "",
    /**
     * 返回数据
     */
    var data:CommentData? = null,
): Serializable
