/*
 * Wraps a status, error message and nullable ReplyData, with status defaulting to -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class ReplyEntity(
	var status: Int = -1,
	var errorMsg: String? = "",
	var data: ReplyData? = null
) :Serializable
