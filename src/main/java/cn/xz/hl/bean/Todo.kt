/*
 * Serializable pair of nullable strings yi and ji, each defaulting to a dash.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class Todo(var yi: String? = "-",var ji: String? = "-") : Serializable
