/*
 * Base dialog fragment that builds its window from hooks and then manages showing and dismissing.
 * onCreate picks a frameless style by orientation. onCreateView checks the layout id, optionally
 * registers with EventBus and returns a root view that is cached across view recreations.
 * onViewCreated then calls initViews on the first build and reCoverView on reuse. In onStart,
 * configDialog runs and is expected to call one of the sizing helpers; the animation is then
 * chosen from the gravity those helpers set, all before the dialog appears. The isShowing flag,
 * together with the lifecycle checks, stops repeated show calls and dismiss calls made before
 * onCreate.
 */
package cn.xz.hl.base

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import cn.xz.hl.R
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.EventBusUtils
import com.trello.rxlifecycle4.components.support.RxAppCompatDialogFragment
import org.greenrobot.eventbus.Subscribe

/**
 * Dialog 封装
 */
abstract class BaseDialogRxFragment @JvmOverloads constructor(
    private var setEventBus: Boolean = false
) : RxAppCompatDialogFragment() {


    // 设置layout
    abstract fun getLayoutId(): Int

    // 初始化视图 子fragment自行实现
    abstract fun initViews()

    open fun initEventBus(message: EventBusMessage) {

    }

    // 子类看具体实现
    abstract fun configDialog()

    /**
     * The animation follows the gravity that configDialog has just set. TOP uses the centre
     * animation only when setYDDialogSize raised isYDDialog, and the flag is cleared here so it
     * applies once per call to that method. Any gravity other than TOP or CENTER falls back to the
     * bottom animation.
     */
    open fun setWindowAnimations() {

        val window: Window? = dialog?.window
        if (window != null) {
            when (window.attributes.gravity) {
                Gravity.BOTTOM -> {
                    window.setWindowAnimations(R.style.dialog_bottom_bottom_style)
                }
                Gravity.TOP -> {
                    if (isYDDialog) {
                        isYDDialog = false
                        window.setWindowAnimations(R.style.dialog_center_open_ani)
                    } else {
                        window.setWindowAnimations(R.style.dialog_top_top_style)
                    }
                }
                Gravity.CENTER -> {
                    window.setWindowAnimations(R.style.dialog_center_open_ani)
                }
                else -> {
                    window.setWindowAnimations(R.style.dialog_bottom_bottom_style)
                }
            }
        }


    }


    /**
     * False after a fresh inflate and true when the cached root is reused; onViewCreated uses it
     * to choose between initViews and reCoverView.
     */
    private var isRootViewHasCreated = false
    private var isShowing = false


    /**
     * Kept for the fragment's lifetime, so the same view instance, with its state, is returned
     * each time the view is recreated.
     */
    private var rootContainer: View? = null
    open fun getRootView(inflater: LayoutInflater?, container: ViewGroup?, layoutId: Int): View {

        if (rootContainer == null) {
            isRootViewHasCreated = false
            // With a null container the inflated layout itself is returned; with a non-null one,
            // inflate attaches the layout to it and returns the container.
            rootContainer = inflater!!.inflate(layoutId, container)
        } else {
            // A view may have only one parent, so the cached root is detached from its previous
            // one before the framework adds it again; skipping this throws when it is re-added.
            if (rootContainer!!.parent != null) {
                val oldParent = rootContainer!!.parent as ViewGroup
                oldParent.removeView(rootContainer)
            }
            //界面已经被创建 修正状态值
            isRootViewHasCreated = true
        }
        return rootContainer!!
    }


    // 横屏时是否全屏显示
    open fun needFullScreen(): Boolean {
        return true
    }

    /**
     * 是否启动入场动画
     */
    open fun needEnterAnimation(): Boolean {
        return true
    }

    open fun order(): Int {

        return -1
    }


    private var positiveShow = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity
        if (order() > 0 && !positiveShow) {
            val isAppCompat = activity is AppCompatActivity
        }
        // setStyle only takes effect before the dialog is created, hence onCreate. Portrait always
        // uses BottomDialogTransparent; landscape uses the full-screen style unless needFullScreen
        // returns false.
        if (getActivity()?.resources?.configuration?.orientation == Configuration.ORIENTATION_PORTRAIT) {
            setStyle(STYLE_NO_FRAME, R.style.BottomDialogTransparent)
        } else {
            if (needFullScreen()) {
                // 全屏  STYLE_NO_FRAME，需要有标题栏的传入 STYLE_NORMAL
                setStyle(STYLE_NO_FRAME, R.style.dialog_fullScreen)
            } else {
                // 非全屏  STYLE_NO_FRAME，需要有标题栏的传入 STYLE_NORMAL
                setStyle(STYLE_NO_FRAME, R.style.BottomDialogTransparent)
            }
        }
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val layoutId = getLayoutId()
        // Zero or a negative id fails fast with NotImplementedError instead of failing later in
        // inflate.
        if (layoutId <= 0) {
            throw NotImplementedError("设置的layoutId 必须是真实存在的")
        }
        if (setEventBus) {
            EventBusUtils.register(this)
        }
        return getRootView(inflater, container, layoutId)


    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!isRootViewHasCreated) {
            initViews()
        } else {
            //界面恢复根据实际情况重新绘制
            reCoverView()
        }
    }


    /**
     * 界面已经存在 重新设置展示值
     */
    open fun reCoverView() {

    }

    /**
     * @param gravity 重力 Gravity.TOP  Gravity.CENTER  Gravity.BOTTOM
     * @param width 宽度 -1 MATCH_PARENT  -2 WRAP_CONTENT
     * @param height 高度 -1 MATCH_PARENT  -2 WRAP_CONTENT
     * @param padding  边距
     */
    fun setDialogSize(
        gravity: Int = Gravity.BOTTOM,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT, padding: Int = 0
    ) {
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                //通过Window对象，可以获取到Dialog的LayoutParams
                val lp: WindowManager.LayoutParams = window.attributes
                val decorView: View = window.decorView
                // The padding argument is in dp and is applied to all four sides of the decor view
                // after conversion.
                val paddingPx: Int = AppHelper.dp2px(padding)
                decorView.setPadding(paddingPx, paddingPx, paddingPx, paddingPx)

                // Width and height follow the same rule. A positive value is taken as dp and
                // converted, so width 280 becomes dp2px(280) pixels. MATCH_PARENT (-1) and
                // WRAP_CONTENT (-2) pass through unchanged, and any other value, such as 0, leaves
                // the window's current size.
                lp.gravity = gravity

                // 宽度
                if (width > 0) {
                    lp.width = AppHelper.dp2px(width)
                } else if (WindowManager.LayoutParams.WRAP_CONTENT == width || WindowManager.LayoutParams.MATCH_PARENT == width) {
                    lp.width = width
                }

                // 高度
                if (height > 0) {
                    lp.height = AppHelper.dp2px(height)
                } else if (WindowManager.LayoutParams.WRAP_CONTENT == height || WindowManager.LayoutParams.MATCH_PARENT == height) {
                    lp.height = height
                }

                //将属性设置给窗体
                window.attributes = lp
            }
        }
    }

    /**
     * 判定中间
     *  width = 屏幕宽 - 2*dp2px(marginWidth)
     *
     */
    fun setDialogMarginSize(
        gravity: Int = Gravity.BOTTOM,
        marginWidth: Int,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT
    ) {
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                //通过Window对象，可以获取到Dialog的LayoutParams
                val lp: WindowManager.LayoutParams = window.attributes

                // Width ignores any width argument and is the display width minus twice the
                // converted margin: with a 1080 px display and a margin that converts to 48 px,
                // 1080 - 96 = 984 px.
                lp.gravity = gravity

                //判定 中间 width = 屏幕宽 - 2*dp2px(marginWidth)
                lp.width = window.windowManager.defaultDisplay.width - AppHelper.dp2px(
                    marginWidth.toFloat()
                ) * 2

                if (height > 0) {
                    lp.height = AppHelper.dp2px(height.toFloat())
                } else if (WindowManager.LayoutParams.WRAP_CONTENT == height || WindowManager.LayoutParams.MATCH_PARENT == height) {
                    lp.height = height
                }
                //将属性设置给窗体
                window.attributes = lp
            }
        }
    }

    /**
     * 判定中间
     *  width = 屏幕宽 - 2*dp2px(marginWidth)
     *
     */
    fun setDialogSize(
        gravity: Int = Gravity.BOTTOM,
        marginWidth: Int,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        offsetX: Int = 0,
        offsetY: Int = 0
    ) {
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                //通过Window对象，可以获取到Dialog的LayoutParams
                val lp: WindowManager.LayoutParams = window.attributes

                lp.gravity = gravity
                // offsetX is used as raw pixels, while offsetY goes through dp2px like the sizes.
                lp.x = offsetX
                lp.y = AppHelper.dp2px(offsetY.toFloat())


                //判定 中间 width = 屏幕宽 - 2*dp2px(marginWidth)
                lp.width = window.windowManager.defaultDisplay.width - AppHelper.dp2px(
                    marginWidth.toFloat()
                ) * 2

                if (height > 0) {
                    lp.height = AppHelper.dp2px(height.toFloat())
                } else if (WindowManager.LayoutParams.WRAP_CONTENT == height || WindowManager.LayoutParams.MATCH_PARENT == height) {
                    lp.height = height
                }
                //将属性设置给窗体
                window.attributes = lp
            }
        }
    }

    /**
     * Set by setYDDialogSize, and read and reset by setWindowAnimations, so it must be set inside
     * configDialog for the TOP animation choice to see it.
     */
    var isYDDialog: Boolean = false
    fun setYDDialogSize(
        gravity: Int = Gravity.TOP,
        width: Int = WindowManager.LayoutParams.MATCH_PARENT,
        height: Int = WindowManager.LayoutParams.WRAP_CONTENT,
        offsetX: Int = 0,
        offsetY: Int = 0
    ) {
        val dialog: Dialog? = dialog
        if (dialog != null) {
            val window: Window? = dialog.window
            if (window != null) {
                //通过Window对象，可以获取到Dialog的LayoutParams
                val lp: WindowManager.LayoutParams = window.attributes

                lp.gravity = gravity
                lp.x = offsetX
                lp.y = AppHelper.dp2px(offsetY.toFloat())

                if (width > 0) {
                    lp.width = AppHelper.dp2px(width)
                } else if (WindowManager.LayoutParams.WRAP_CONTENT == width || WindowManager.LayoutParams.MATCH_PARENT == width) {
                    lp.width = width
                }


                if (height > 0) {
                    lp.height = AppHelper.dp2px(height.toFloat())
                } else if (WindowManager.LayoutParams.WRAP_CONTENT == height || WindowManager.LayoutParams.MATCH_PARENT == height) {
                    lp.height = height
                }

                //将属性设置给窗体
                window.attributes = lp
                // Raised only when a window existed, so the animation override follows only a
                // sizing call that was actually applied.
                isYDDialog = true
            }
        }
    }


    override fun onStart() {
        // Runs before super.onStart, which shows the dialog, so the size and animation are in
        // place before it becomes visible.
        configDialog()
        if (needEnterAnimation()) {
            setWindowAnimations()
        }
        super.onStart()
    }


    @Subscribe
    fun onSubscriberEvent(message: EventBusMessage) {
        initEventBus(message)
    }

    override fun onDestroy() {
        super.onDestroy()
        //是否有eventBus 有则 解除注册
        isShowing = false
        if (setEventBus) {
            EventBusUtils.unRegister(this)
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Skips the call if the fragment is already added, a show is pending, or the manager
            // has saved its state, where committing would throw. Any exception is printed and
            // swallowed.
            if (!isAdded && !isShowing && !manager.isStateSaved) {
                // Set before super.show because isAdded turns true only when the transaction
                // executes, so two quick calls would otherwise both pass the check.
                isShowing = true
                super.show(manager, tag)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        // Returns without doing anything while the lifecycle is below CREATED, that is before
        // onCreate or after destruction.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.CREATED)) {
            return
        }
        try {
            // The keyboard is hidden first, while the dialog's focused view still has its window
            // token. If the fragment is detached, context is null, the cast throws, and the catch
            // absorbs it.
            hideSoftInput()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Allows state loss, so dismissing after onSaveInstanceState does not throw. It calls the
        // parent method directly, not the override below.
        super.dismissAllowingStateLoss()
        isShowing = false
    }

    override fun dismissAllowingStateLoss() {
        super.dismissAllowingStateLoss()
        isShowing = false
    }


    private fun hideSoftInput() {
        val imm: InputMethodManager =
            context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(dialog?.currentFocus?.windowToken, 0)
    }


}
