/*
 * Serializable user record: a nullable ID plus getNew and hasOut flags, both defaulting to false.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class NewUserData(var userID:String? = "", var getNew:Boolean = false,var hasOut:Boolean = false):Serializable
