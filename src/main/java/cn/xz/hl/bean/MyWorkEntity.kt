/*
 * Status defaults to -1, and data, a MyWorkData of counts, may be null.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MyWorkEntity(
    var status: Int = -1,
    var errorMsg: String?="",
    var data: MyWorkData?=null): Serializable
