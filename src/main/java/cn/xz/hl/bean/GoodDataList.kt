/*
 * One page of GoodData records plus a pages count, zero by default.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.ArrayList

data class GoodDataList(
        var records: ArrayList<GoodData> = arrayListOf(),
        var pages: Int = 0
) : Serializable
