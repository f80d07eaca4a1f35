/*
 * Holds a list of order records together with a page count that defaults to zero.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class OrderDataList(
    var records: ArrayList<OrderData> = ArrayList(),
    var pages: Int = 0
): Serializable
