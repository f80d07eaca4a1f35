/*
 * Serializable paged query keyed by work and comment ids, defaulting to page 1, size 20.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class ReplyFrom(var worksId: Int,
                     var commentId: Int,
                     var current: Int = 1,
                     var size: Int = 20) : Serializable {


}
