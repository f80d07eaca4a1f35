/*
 * Holds one nullable string field and a hasMore flag that defaults to false.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class PLEntity(
    var s: String? = "",
    var hasMore: Boolean = false
): Serializable
