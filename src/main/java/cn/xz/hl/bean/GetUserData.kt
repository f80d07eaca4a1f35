/*
 * Serializable result whose data is a nullable Int; status and data both default to -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetUserData(var status: Int = -1,
                       var errorMsg: String? = "",
                       var data: Int? = -1
):Serializable
