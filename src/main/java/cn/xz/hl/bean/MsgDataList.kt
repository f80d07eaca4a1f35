/*
 * A serializable message record whose nullable fields start as placeholders: -1 for the Int
 * fields, empty strings for text, and null for createTime.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.Date

/**
 * getRead is the only non-nullable field, and it starts as false.
 */
data class MsgDataList(var id : Int?=-1,
                       var msgContent:String?="",
                       var getRead : Boolean = false,
                       var sendUserCode:String?="",
                       var toUserCode :String?="",
                       var workId:Int?=-1,
                       var source:Int?=-1,
                       var relateId:Int?=-1,
                       var createTime : Date?=null,
                         var picUrl :String?="",
                         var type : String?="",
                         var value:String?="") : Serializable
