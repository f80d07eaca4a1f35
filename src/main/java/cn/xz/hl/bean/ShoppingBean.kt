/*
 * Serializable pairing of a ShoppingAddress with GoodData; postition defaults to -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class ShoppingBean(var mShoppingAddress: ShoppingAddress? = null,
                        var mChangeList: GoodData? = null,
                        var postition: Int? = -1) : Serializable {
}
