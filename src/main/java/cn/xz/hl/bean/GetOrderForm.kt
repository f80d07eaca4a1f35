/*
 * Order query parameters with paging defaults: current page 1, size 20, and orderStatus left null.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetOrderForm(
    var userCode: String? = "",
    var orderStatus: Int? = null,
    var current: Int = 1,
    var size: Int = 20
) : Serializable
