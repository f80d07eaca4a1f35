/*
 * One user entry holding a headPic, code and name, all nullable strings, and an integer laoMoney.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class PHBean(
    var headPic: String? = "",
    var code: String? = "",
    var name: String? = "",
    var laoMoney: Int = 0
): Serializable
