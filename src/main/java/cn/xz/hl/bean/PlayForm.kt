/*
 * Serializable pair of an id and a userCode, both required since neither has a default.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class PlayForm(
    var id: Int,
    var userCode: String
): Serializable
