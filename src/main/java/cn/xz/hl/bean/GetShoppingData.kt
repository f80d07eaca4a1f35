/*
 * Serializable payload with a putSuccess flag and a nullable laoMoney, defaulting to false and -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetShoppingData(
  var putSuccess: Boolean = false,
  var laoMoney: Int? = -1
):Serializable
