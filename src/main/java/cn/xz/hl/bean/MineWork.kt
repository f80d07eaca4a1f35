/*
 * Response wrapper: status defaults to -1, and data stays null until set.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MineWork(var status: Int = -1,
                    var errorMsg: String? = "",
                    var data: WorkListData? = null) : Serializable
