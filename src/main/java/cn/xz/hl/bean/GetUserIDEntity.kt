/*
 * Serializable result with a status code, error text and a nullable MineBean that is null by
 * default.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetUserIDEntity(
  var status: Int = -1,
  var errorMsg: String? = "",
  var data: MineBean? = null
):Serializable
