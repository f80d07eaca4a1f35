package cn.xz.hl.bean

import java.io.Serializable

/**
 * Paged request for the comments of one work (comment/getComment); current defaults to 1, size to 20.
 */
data class CommentFrom(var worksId: Int,
                       var current: Int = 1,
                       var size: Int = 20) : Serializable
