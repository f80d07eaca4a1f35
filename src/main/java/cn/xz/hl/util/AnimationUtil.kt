/*
 * Fades a view out over the given milliseconds, then makes it INVISIBLE and restores full opacity
 * so it shows normally next time.
 */
package cn.xz.hl.util

import android.view.View

object AnimationUtil {

    enum class AnimationState {
        STATE_INVISIBLE
    }

    /**
     * 渐隐后设为INVISIBLE，透明度复原以便再次显示
     */
    fun showAndHiddenAnimation1(view: View, state: AnimationState, duration: Long) {
        view.animate().alpha(0f).setDuration(duration).withEndAction {
            view.visibility = View.INVISIBLE
            view.alpha = 1f
        }
    }
}
