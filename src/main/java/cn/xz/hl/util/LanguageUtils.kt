/*
 * Keeps the chosen script under USER_LAN and builds Contexts to match: the stored ZH, also the
 * default, gives simplified Chinese and anything else traditional. changeLan flips the value, then
 * calls ARouter.dto with MainActivity; text changes only in contexts made by getAttachBaseContext.
 */
package cn.xz.hl.util

import android.content.Context
import android.content.res.Configuration
import cn.xz.hl.MainActivity
import java.util.Locale

object LanguageUtils {

    // 简体中文
    const val ZH = "zh"

    // 繁体中文（values-zh-rTW）
    const val TW = "tw"

    /**
     * 简繁切换，保存后重新打开首页，页面文字随之改变
     */
    fun changeLan() {
        val lan = if (SessionUtils.getString("USER_LAN", ZH) == ZH) TW else ZH
        SessionUtils.commitString("USER_LAN", lan)
        ARouter.dto(MainActivity::class.java)
    }

    /**
     * 按保存的语言生成页面的Context
     */
    fun getAttachBaseContext(context: Context): Context {
        val locale = if (SessionUtils.getString("USER_LAN", ZH) == ZH) Locale.SIMPLIFIED_CHINESE else Locale.TRADITIONAL_CHINESE
        val config = Configuration(context.resources.configuration)
        config.setLocale(locale)
        return context.createConfigurationContext(config)
    }
}
