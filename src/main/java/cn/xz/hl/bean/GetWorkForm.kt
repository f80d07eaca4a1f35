/*
 * Serializable form with one user code, a status, and current and size fields defaulting to 1 and
 * 20.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetWorkForm(
  var userCode: String? = "",
  var status: Int = 0,
  var current: Int = 1,
  var size: Int = 20
):Serializable
