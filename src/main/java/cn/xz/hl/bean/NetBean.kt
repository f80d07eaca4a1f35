/*
 * Serializable pair of nullable title and timer strings, both defaulting to empty.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class NetBean(var title: String? = "", var timer: String? = ""):Serializable
