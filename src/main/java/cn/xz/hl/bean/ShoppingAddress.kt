/*
 * Serializable holder of three nullable strings, each empty by default.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class ShoppingAddress(var name: String? = "",
                           var photoNum: String? = "",
                           var address: String? = "") : Serializable {
    /**
     * Matches the format a data class generates anyway; null fields print as null.
     */
    override fun toString(): String {
        return "ShoppingAddress(name=$name, photoNum=$photoNum, address=$address)"
    }

}
