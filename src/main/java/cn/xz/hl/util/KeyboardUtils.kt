/*
 * Shows or hides the soft keyboard through the activity's InputMethodManager; the keyboard calls
 * are skipped when the activity is null.
 */
package cn.xz.hl.util

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

object KeyboardUtils {

    private fun imm(activity: Activity?): InputMethodManager? =
        activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?

    /**
     * 打开软键盘
     */
    fun openKeyboard(activity: Activity?, view: EditText?) {
        // showSoftInput acts only on the focused view, so focus comes first.
        view?.requestFocus()
        imm(activity)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * 关闭软键盘
     */
    fun closeKeyboard(activity: Activity?, view: EditText?) {
        imm(activity)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    /**
     * 隐藏当前页面的输入法
     */
    fun hideInputMethod(activity: Activity?) {
        // Without a focused view the decor view's token is used, which belongs to the same window.
        val view = activity?.currentFocus ?: activity?.window?.decorView
        imm(activity)?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
