/*
 * Serializable order record combining goods, recipient and logistics fields, all nullable and
 * mutable.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.Date

/**
 * Numeric fields default to -1, and createTime defaults to null.
 */
data class OrderData(
        var id:Int? = -1,
        var orderNo:String? = "",
        var logNo:String? = "",
        var goodsImg:String? = "",
        var goodsDescription:String? = "",
        var goodsId:Int? = -1,
        var userName:String? = "",
        var userPhone:String? = "",
        var userAddress:String? = "",
        var orderStatus:Int? = -1,
        var createTime:Date? = null
):Serializable
