package cn.xz.hl.bean

import java.io.Serializable

/*
* 运势模型
* */
data class Fortune(
    var all: Int? = 0,  // 总体运势
    var love: Int? = 0, // 爱情
    var work: Int? = 0,  // 学业
    var money: Int? = 0, // 财运
    var health: Int? = 0, // 健康
) : Serializable
