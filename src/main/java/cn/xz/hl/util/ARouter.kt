/*
 * Starts activities from the application context rather than from an activity, so every launch
 * sets FLAG_ACTIVITY_NEW_TASK, which Android requires in that case. The overloads differ only in
 * the extra they put under the key "jump_type", so the target activity must read it with the
 * matching getter. dto launches the new page and then finishes each activity in
 * BaseApplication.activityList, while dismissActivity only finishes them.
 */
package cn.xz.hl.util

import android.app.Activity
import android.content.Intent
import cn.xz.hl.base.BaseApplication
import java.io.Serializable

object ARouter {

    /** 跳转页面  */
    fun to(cls: Class<*>?) {
        val intent = Intent(BaseApplication.context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApplication.context.startActivity(intent)
    }

    /** 跳转页面  */
    fun to(cls: Class<*>?, value: Int) {
        val intent = Intent(BaseApplication.context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("jump_type", value)
        BaseApplication.context.startActivity(intent)
    }

    /** 跳转页面  */
    fun to(cls: Class<*>?, value: String) {
        val intent = Intent(BaseApplication.context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("jump_type", value)
        BaseApplication.context.startActivity(intent)
    }

    /** 跳转页面  */
    fun to(cls: Class<*>?, value: Serializable) {
        val intent = Intent(BaseApplication.context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra("jump_type", value)
        BaseApplication.context.startActivity(intent)
    }

    /** 跳转页面  */
    fun to(cls: Class<*>?, value: ArrayList<String>) {
        val intent = Intent(BaseApplication.context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        // An ArrayList<String> argument resolves here rather than to the Serializable overload
        // because this type is more specific, so it arrives as a string array list extra.
        intent.putStringArrayListExtra("jump_type", value)
        BaseApplication.context.startActivity(intent)
    }


    /** 销毁其他页面并跳转新的页面  */
    fun dto(cls: Class<*>) {
        val intent = Intent(BaseApplication.context, cls)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        BaseApplication.context.startActivity(intent)
        // 销毁全部页面
        val activityList = BaseApplication.activityList
        // Each listed activity is finished after the new one has been started; a null or empty
        // list skips the loop.
        if (activityList != null && activityList.isNotEmpty()) for (activity: Activity in activityList) {
            activity.finish()
        }
    }

    /** 销毁全部页面  */
    fun dismissActivity() {
        val activityList = BaseApplication.activityList
        if (activityList != null && activityList.isNotEmpty()) for (activity: Activity in activityList) {
            activity.finish()
        }
    }

}
