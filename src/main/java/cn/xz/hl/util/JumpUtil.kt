/*
 * Turns a jump type string, optionally with a value and a Context, into opening the screen that
 * type names through ARouter. Every public overload funnels into the three-argument to(), which
 * silently ignores a null type or any type that matches no branch. WEB_ACTIVITY and JUMP_INDEX
 * need a non-empty value to do anything. PUSH_ACTIVITY needs a non-null Context: on first use it
 * shows a tips dialog once, then asks VideoPermissionX for push permissions, and only a granted
 * result opens PushActivity.
 */
package cn.xz.hl.util

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import cn.xz.hl.MainActivity
import cn.xz.hl.R
import cn.xz.hl.activity.ChangeActivity
import cn.xz.hl.activity.ChangeLanActivity
import cn.xz.hl.activity.ChartActivity
import cn.xz.hl.activity.GoodActivity
import cn.xz.hl.activity.IndexActivity
import cn.xz.hl.activity.OrderActivity
import cn.xz.hl.activity.PhoneActivity
import cn.xz.hl.activity.PushActivity
import cn.xz.hl.activity.SignActivity
import cn.xz.hl.activity.SystemActivity
import cn.xz.hl.activity.WebActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.JumpData
import cn.xz.hl.bean.MCBean
import cn.xz.hl.dialog.TipsDialog

object JumpUtil {
    //推送消息
    const val PUSH_ACTIVITY = "PUSH_ACTIVITY"

    //拍照录像界面
    private const val PAI_ACTIVITY = "PAI_ACTIVITY"

    //跳转web界面
    const val WEB_ACTIVITY = "WEB_ACTIVITY"

    //切换专属
    private const val CHANGE_ACTIVITY = "CHANGE_ACTIVITY"

    //系统消息
    private const val SYSTEM_ACTIVITY = "SYSTEM_ACTIVITY"

    //挂靠平台
    const val PHONE_ACTIVITY = "PHONE_ACTIVITY"

    //签到
    const val SIGN_ACTIVITY = "SIGN_ACTIVITY"

    //添加动态
    const val ADD_GOOD_ACTIVITY = "ADD_GOOD_ACTIVITY"

    //跳转主界面
    const val JUMP_INDEX = "JUMP_INDEX"

    //跳转推荐
    const val JUMP_TJ = "JUMP_TJ"

    //跳转切换语言
    private const val LAN_ACTIVITY = "LAN_ACTIVITY"

    //订单界面
    private const val ORDER_ACTIVITY = "ORDER_ACTIVITY"

    /**
     * Skips null data or a null or empty type, so the !! below cannot fail. No Context is
     * forwarded, so a PUSH_ACTIVITY type does nothing through this overload.
     */
    fun to(jump: JumpData?) {
        if (jump != null && (jump.type?.isNotEmpty() == true)) {
            to(jump.type!!, jump.value, null)
        }
    }

    /**
     * Same checks as above, but the Context is forwarded, so PUSH_ACTIVITY can run from here.
     */
    fun to(jump: JumpData?, context: Context) {
        if (jump != null && (jump.type?.isNotEmpty() == true)) {
            to(jump.type!!, jump.value, context)
        }
    }

    /**
     * Passes an empty value, so WEB_ACTIVITY and JUMP_INDEX do nothing when reached this way.
     */
    fun to(type: String) {
        to(type, "", null)
    }


    fun to(type: String, context: Context) {
        to(type, "", context)
    }

    fun to(type: String?, value: String?) {
        to(type, value, null)
    }

    /**
     * Dispatcher behind every overload; the when has no else branch, so an unrecognised type is a
     * silent no-op.
     */
    fun to(type: String?, value: String?, context: Context?) {
        if (type == null) return
        when (type) {
            WEB_ACTIVITY -> {
                if (value != null && value.isNotEmpty()) {
                    // The URL value is handed to ARouter.to as the only item of a list.
                    val list = ArrayList<Any>()
                    list.add(value)
                    ARouter.to(WebActivity::class.java, list)
                }
            }

            PAI_ACTIVITY -> {
                ARouter.to(ChartActivity::class.java)
            }

            JUMP_TJ -> {
                // Uses ARouter.dto rather than to, unlike every other branch.
                ARouter.dto(MainActivity::class.java)
            }

            PUSH_ACTIVITY -> {
                if (context != null) {
                    // The FIRST_PUSH flag is cleared before the dialog is shown, so the dialog
                    // appears at most once, even if it is dismissed without pressing yes. Later
                    // calls go straight to pushQX. The current activity must be an
                    // AppCompatActivity for the cast below to succeed.
                    if (SessionUtils.getBoolean("FIRST_PUSH", true)) {
                        SessionUtils.commitBoolean("FIRST_PUSH", false)
                        TipsDialog.newInstance(
                            1,
                            AppHelper.getString(R.string.tips_1),
                            object : TipsDialog.OnClickListener {
                                // Only the yes button leads on to the permission request; no other
                                // dialog callback is handled here.
                                override fun onYes() {
                                    pushQX(context)
                                }
                            }
                        ).show(
                            (BaseApplication.currentActivity as AppCompatActivity).supportFragmentManager,
                            "TipsDialog4234"
                        )
                    } else {
                        pushQX(context)
                    }
                }
            }

            CHANGE_ACTIVITY -> {
                ARouter.to(ChangeActivity::class.java)
            }

            SYSTEM_ACTIVITY -> {
                ARouter.to(SystemActivity::class.java)
            }

            PHONE_ACTIVITY -> {
                ARouter.to(PhoneActivity::class.java)
            }

            SIGN_ACTIVITY -> {
                ARouter.to(SignActivity::class.java)
            }

            ADD_GOOD_ACTIVITY -> {
                ARouter.to(GoodActivity::class.java)
            }

            JUMP_INDEX -> {
                // value must be decimal integer text, because toInt() throws NumberFormatException
                // otherwise. For example, "12" becomes 12, the first MCBean argument.
                if (value != null && value.isNotEmpty()) {
                    ARouter.to(
                        IndexActivity::class.java,
                        MCBean(
                            value.toInt(), null, null, null, null, null, null, null, null,
                            null, null, null, null, null, null, null, false, false, false,
                            null, null, null, true
                        )
                    )
                }
            }

            LAN_ACTIVITY -> {
                ARouter.to(ChangeLanActivity::class.java)
            }

            ORDER_ACTIVITY -> {
                ARouter.to(OrderActivity::class.java)
            }
        }
    }

    private fun pushQX(context: Context) {
        // PushActivity opens only from onHasPermission, so a denied request leaves the user where
        // they are.
        VideoPermissionX.requestPushPermissions(context, object : VideoPermissionX.OnClickListener {
            override fun onHasPermission() {
                ARouter.to(PushActivity::class.java)
            }
        })
    }

}
