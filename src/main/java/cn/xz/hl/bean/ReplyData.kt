/*
 * Groups ReplyDataList records with an integer pages value; records start as an empty list.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.ArrayList

data class ReplyData(var records: ArrayList<ReplyDataList> = arrayListOf(),var pages:Int=0):Serializable
