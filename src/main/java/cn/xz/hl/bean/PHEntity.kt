/*
 * Wraps an integer status (default -1), an error message and an optional PaiH payload.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class PHEntity(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: PaiH? = null
): Serializable
