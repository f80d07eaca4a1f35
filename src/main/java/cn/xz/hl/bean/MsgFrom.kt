/*
 * Carries a required userCode, with current defaulting to 1 and size to 20.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MsgFrom(var userCode:String,
                   var current : Int = 1,
                   var size : Int = 20) : Serializable
