/*
 * Serializable result holder: sendSuccess stays null until set, mcode defaults to empty.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SendMsgData(var sendSuccess: Boolean? = null,
                       var mcode: String? = "") : Serializable {

}
