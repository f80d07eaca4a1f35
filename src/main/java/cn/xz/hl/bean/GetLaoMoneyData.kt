package cn.xz.hl.bean

import java.io.Serializable

/*
* 领取老币
* */

data class GetLaoMoneyData(
    var status: Int = -1,
    var errorMsg: String? = "",
    var data: GetLaoMoney? = null
) : Serializable
