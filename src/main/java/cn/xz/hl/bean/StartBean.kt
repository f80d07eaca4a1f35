/*
 * Serializable wrapper pairing a success flag, false by default, with optional StartData.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class StartBean(
    var success: Boolean = false,
    var data: StartData? = null
) : Serializable
