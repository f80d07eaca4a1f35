/*
 * Opens this app's system settings page or its app-store page from the application context.
 * NEW_TASK is needed because that context is not an activity, and when no app handles the intent
 * the exception is printed and nothing opens.
 */
package cn.xz.hl.util

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import cn.xz.hl.base.BaseApplication

object PhoneUtil {

    /**
     * 打开本应用的系统设置页（去开启权限）
     */
    fun toPermission() {
        start(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + BaseApplication.context.packageName)))
    }

    /**
     * 打开应用市场的本应用页面
     */
    fun toAppStore() {
        start(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + BaseApplication.context.packageName)))
    }

    private fun start(intent: Intent) {
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            BaseApplication.context.startActivity(intent)
        } catch (e: Exception) {
            // 没有可打开的应用（如未装应用市场）
            e.printStackTrace()
        }
    }
}
