/*
 * Serializable record whose string fields default to a dash placeholder and whose nested objects
 * default to null.
 */
package cn.xz.hl.bean

import java.io.Serializable

/**
 * Every property is a nullable var, so readers must still handle null even though the strings
 * start as a dash.
 */
data class StartData(
    var title: String? = "-",
    var type: String? = "-",
    var time: String? = "-",
    var todo: Todo? = null,
    var fortune: Fortune? = null,
    var index: Index? = null,
    var luckynumber: String? = "-",
    var luckycolor: String? = "-",
    var luckyconstellation: String? = "-",
    var badconstellation: String? = "-",
    var shortcomment: String? = "-",
    var fortunetext: Fortunetext? = null
) : Serializable
