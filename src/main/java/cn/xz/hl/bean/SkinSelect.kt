/*
 * Pairs a text label with a selection flag; both are mutable and unselected by default.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class SkinSelect (
    var mTxt: String = "",
    var isSelect: Boolean = false
) : Serializable
