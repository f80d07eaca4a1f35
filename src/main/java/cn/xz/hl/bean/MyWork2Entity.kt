/*
 * Holds a status, error text and a WorkData list that defaults to empty and is never null.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MyWork2Entity(var status: Int = -1,
                         var errorMsg: String? = "",
                         var data: ArrayList<WorkData> = arrayListOf()) : Serializable
