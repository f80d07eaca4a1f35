package cn.xz.hl.bean

import java.io.Serializable

/**
 * 回复（二级评论）
 */
data class ReplyForM(var worksId: Int,
                     var commentId: Int,
                     var quitReplyCode: String,  //引用回复
                     var replyCode: String,  //回复二级
                     var content:String,
                     var location:String,
                     var toReplyId: Int = -1,
                     var current: Int = 1,
                     var size: Int = 20) : Serializable {


}
