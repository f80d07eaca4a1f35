/*
 * Serializable response wrapper carrying a status, an error message and a NewUserData payload.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class NewUserEntity(var status:Int = -1, var errorMsg:String? = "",var data:NewUserData? = null):Serializable
