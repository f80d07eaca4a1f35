/*
 * Describes one redeemable item; every field, including stock and points, is a nullable String
 * defaulting to empty.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class ChangeList(
    /**
     * 兑换商品的id
     */
    var changeID: String? = "",
    /**
     * 图片
     */
    var pic: String? = "",
    /**
     * 库存
     */
    var num: String? = "",
    /**
     * 介绍
     */
    var txt: String? = "",
    /**
     * 积分数
     */
    var integral: String? = "",
) : Serializable
