/*
 * Wraps an integer status (default -1), an error message and an optional OrderDataList payload.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class OrderEntity(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: OrderDataList? = null
): Serializable
