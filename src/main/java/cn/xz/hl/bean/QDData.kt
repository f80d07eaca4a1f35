/*
 * Every field has a default, so Kotlin also generates a no-argument constructor for this
 * serializable payload.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.Date

data class QDData(var id: Int? = 0, var version: String? = "", var getHot:Boolean = false, var msg: String? = "",var getStrong:Boolean = false,var updateTime:Date?=null):Serializable
