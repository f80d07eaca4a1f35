package cn.xz.hl.bean

import java.io.Serializable

/**
 * Find page content: the promo line, the banner pictures and the activity cards.
 */
data class FXBean(
    var sysTem: SysTem? = null,
    var bannerList: ArrayList<FXBanner> = arrayListOf(),
    var activityList: ArrayList<FXysTem>? = arrayListOf()
) : Serializable
