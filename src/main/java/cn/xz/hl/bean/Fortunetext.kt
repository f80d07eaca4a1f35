package cn.xz.hl.bean

import java.io.Serializable

/**
 * Every field defaults to "-", so an unset field holds a dash, not null.
 */
data class Fortunetext(
    var all: String? = "-",  // 总体运势
    var love: String? = "-", // 爱情
    var work: String? = "-",  // 学业
    var money: String? = "-", // 财运
    var health: String? = "-", // 健康
    var decompression: String? = "-", // 今日减压建议
    var openluck: String? = "-", // 今日开运提醒
) : Serializable
