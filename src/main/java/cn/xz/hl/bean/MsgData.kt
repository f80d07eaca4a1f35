/*
 * Holds one page of message records plus the total page count.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MsgData(var records: ArrayList<MsgDataList> = arrayListOf(),
                   var pages: Int = 0) : Serializable
