/*
 * Serializable result with a status code, optional error text and a nullable GetShoppingData
 * payload; status defaults to -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetShopping(
  var status: Int = -1,
  var errorMsg: String? = "",
  var data: GetShoppingData? = null
):Serializable
