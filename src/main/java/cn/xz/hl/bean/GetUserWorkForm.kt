/*
 * Serializable form with two user codes, a status, and current and size fields defaulting to 1 and
 * 20.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetUserWorkForm(
  var userCode: String? = "",
  var nowUserCode: String? = "",
  var status: Int = 0,
  var current: Int = 1,
  var size: Int = 20
):Serializable
