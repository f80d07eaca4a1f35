/*
 * Serializable status wrapper whose data is a nullable string; status starts at -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SetNewUser(var status: Int = -1,
                      var errorMsg: String? = "",
                      var data: String? = "") : Serializable {
}
