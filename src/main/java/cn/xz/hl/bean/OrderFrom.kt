/*
 * Serializable form carrying a goods id and the user's code, name, phone and address; orderStatus
 * stays null unless it is set.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class OrderFrom(
    var goodsId: Int = -1,
    var userCode: String = "",
    var userName: String = "",
    var userPhone: String = "",
    var userAddress: String = "",
    var orderStatus: Int? = null
): Serializable
