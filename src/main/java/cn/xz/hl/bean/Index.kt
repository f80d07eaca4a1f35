/*
 * Five nullable strings, each defaulting to "-" until a value is set.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class Index(var all:String?="-",var love:String?="-",var work:String?="-",var money:String?="-",var health:String?="-"):Serializable
