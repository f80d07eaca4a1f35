/*
 * Serializable wrapper: status defaults to -1; errorMsg and the SendMsgData payload are nullable.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SendMsgEntity(var status: Int = -1,
                         var errorMsg: String? = "",
                         var data: SendMsgData? = null):Serializable {

}
