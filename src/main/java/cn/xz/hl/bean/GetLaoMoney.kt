/*
 * Payload carried inside GetLaoMoneyData: laoMoney stays null until set, and getNew defaults to an
 * empty string.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class GetLaoMoney(
    var laoMoney: Int? = null,
    var getNew: String = "",
) : Serializable
