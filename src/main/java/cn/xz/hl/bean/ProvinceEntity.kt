/*
 * Holds a code and name pair, both defaulting to empty strings.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class ProvinceEntity(var code: String = "", var name: String = "") : Serializable
