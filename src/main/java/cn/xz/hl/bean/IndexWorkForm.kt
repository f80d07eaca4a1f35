/*
 * Serializable form holding a required userCode plus page number 1 and page size 20 by default.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class IndexWorkForm(
    var current: Int = 1,
    var size: Int = 20,
    // userCode
    var userCode: String
) : Serializable
