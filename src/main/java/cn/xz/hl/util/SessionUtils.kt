/*
 * Reads and writes booleans and strings in the private preferences file hl_session, fetched
 * through the application context on each access; writes go through commit and are stored when the
 * call returns.
 */
package cn.xz.hl.util

import android.content.Context
import android.content.SharedPreferences
import cn.xz.hl.base.BaseApplication

object SessionUtils {

    private val sp: SharedPreferences
        get() = BaseApplication.context.getSharedPreferences("hl_session", Context.MODE_PRIVATE)

    fun getBoolean(key: String, def: Boolean): Boolean = sp.getBoolean(key, def)

    // commit 同步写入，调用后可立即关闭页面
    fun commitBoolean(key: String, value: Boolean) {
        sp.edit().putBoolean(key, value).commit()
    }

    fun getString(key: String, def: String): String = sp.getString(key, def) ?: def

    fun commitString(key: String, value: String) {
        sp.edit().putString(key, value).commit()
    }
}
