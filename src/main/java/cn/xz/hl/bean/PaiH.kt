/*
 * Combines a headPic, name, ranking text and integer laoMoney with a list of PHBean entries.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class PaiH(
    var headPic: String? = "",
    var name: String? = "",
    var ranking: String? = "",
    var laoMoney: Int = 0,
    var userList: ArrayList<PHBean> = ArrayList()
): Serializable
