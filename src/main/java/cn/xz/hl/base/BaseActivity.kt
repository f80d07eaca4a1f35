/*
 * Base activity that inflates a data-binding layout from the constructor's layout id, runs the
 * initData and initEvent hooks in that order, and, when the constructor flag is set, registers
 * with EventBus and unregisters under the same flag in onDestroy. Every resume reapplies a
 * transparent, edge-to-edge status bar with dark icons. The base context is wrapped by
 * LanguageUtils before it is attached. Incoming EventBusMessage events are forwarded to
 * initEventBus, so subclasses override the hooks rather than the lifecycle methods.
 */
package cn.xz.hl.base

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.LanguageUtils
import org.greenrobot.eventbus.Subscribe

// 固定构造方法 可以设置是否使用eventbus
abstract class BaseActivity<V : ViewDataBinding>(
    // 布局id
    private var layoutId: Int,
    private var setEventBus: Boolean = false
) : AppCompatActivity() {

    /**
     * The getter gets its own JVM name because the default one, getMDataBind, would clash with the
     * explicit getMDataBind below; both return the same binding. Reading it before onCreate has
     * assigned it throws, since it is lateinit.
     */
    @get:JvmName("mDataBind")
    lateinit var mDataBind: V
    fun getMDataBind(): V = mDataBind

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置布局id
        mDataBind = DataBindingUtil.setContentView(this, layoutId)
        // 初始化资源
        initData()
        // 初始化事件
        initEvent()
        // 注册eventBus
        if (setEventBus) {
            // Registration comes after initData and initEvent, so events posted while those hooks
            // run do not reach onSubscriberEvent.
            EventBusUtils.register(this)
        }
    }

    /**
     * 界面回显时 重新设置一下状态栏
     */
    override fun onResume() {
        super.onResume()
        // Runs on every resume rather than once, so the bar settings are restored after another
        // screen or window has changed them.
        initBar()
    }

    private fun initBar() {
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // Assigning systemUiVisibility replaces every flag, so the light status flag must be ORed
        // in afterwards by setStatusBarLightMode; swapping the two calls would drop it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // The transparent colour only shows because the translucent flag was cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added above.
        window.statusBarColor = Color.TRANSPARENT
        setStatusBarLightMode(window, true)
    }

    /**
     * 设置状态栏颜色模式
     * @param window 状态栏所在的Window对象
     * @param isLightMode 是否为亮色模式（深色字体），true 则为亮色模式，false 则为暗色模式
     */
    open fun setStatusBarLightMode(window: Window, isLightMode: Boolean) {
        val decorView: View = window.getDecorView()
        val vis: Int = decorView.getSystemUiVisibility()
        // Only the light status bar flag is set or cleared; every other visibility flag already on
        // the decor view is kept.
        decorView.setSystemUiVisibility(if (isLightMode) vis or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else vis and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv())
    }


    /**
     * 隐藏虚拟按键
     */
    private fun hideBottomUIMenu() {
        val decorView = window.decorView
        val uiOptions = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
        // This overwrites all visibility flags, including the layout-fullscreen and light status
        // flags set by initBar, until the next resume sets them again.
        decorView.systemUiVisibility = uiOptions
    }

    /**
     * Runs before onCreate, so the layout and hooks resolve resources through the context returned
     * by LanguageUtils.
     */
    override fun attachBaseContext(newBase: Context) {
        //绑定语言
        super.attachBaseContext(LanguageUtils.getAttachBaseContext(newBase))
    }

    //  eventBus 接受处理
    @Subscribe
    fun onSubscriberEvent(message: EventBusMessage) {
        initEventBus(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (setEventBus) {
            EventBusUtils.unRegister(this)
        }
    }


    open fun initData() {
    }

    open fun initEvent() {
    }

    open fun initEventBus(message: EventBusMessage) {
    }
}
