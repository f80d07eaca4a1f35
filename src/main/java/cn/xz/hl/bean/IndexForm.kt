/*
 * Holds two non-null ints: current defaults to 1, size to 20.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class IndexForm(var current:Int=1,var size:Int=20):Serializable
