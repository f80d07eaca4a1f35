/*
 * Holds a status, error text and a nullable MsgData payload; status defaults to -1.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MsgEntity(var status : Int = -1,
                     var errorMsg : String?="",
                     var data : MsgData?=null) : Serializable
