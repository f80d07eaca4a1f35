/*
 * Wraps a GoodDataList with a status, -1 by default, and errorMsg; data starts null.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GoodEntity(
        var status: Int = -1,
        var errorMsg: String? = "",
        var data: GoodDataList?=null
) : Serializable
