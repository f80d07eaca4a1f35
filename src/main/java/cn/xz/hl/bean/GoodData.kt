/*
 * Holds one goods record; each field is nullable, defaults to -1 or an empty string, and
 * Serializable permits Java serialization.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GoodData(
        var id: Int?=-1,
        var goodsNo: String?="",
        var goodsName: String?="",
        var goodsImg: String?="",
        var goodsDescription: String?="",
        var integral: Int?=-1,
        var redeemedQuantity: Int?=-1,
        var justNow: String?="",
        var getType: String?="") : Serializable
