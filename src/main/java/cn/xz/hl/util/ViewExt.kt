package cn.xz.hl.util

import android.view.View
import androidx.recyclerview.widget.RecyclerView

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isInvisible(): Boolean = visibility == View.INVISIBLE

// 参数写法 gone(v)，与扩展函数同签名，换一个JVM名
@JvmName("goneView")
fun gone(view: View) = view.gone()

@JvmName("visibleView")
fun visible(view: View) = view.visible()

@JvmName("invisibleView")
fun invisible(view: View) = view.invisible()

/**
 * The row [fromEnd] rows before the end, once it or a later row is the last visible one ([lastVisible]) and it is not the
 * row that asked for the last page ([lastTrigger]): the next page is asked for there, once per list length. Else null.
 */
fun RecyclerView.Adapter<*>.nextPageTrigger(fromEnd: Int, lastVisible: Int, lastTrigger: Int): Int? =
    (itemCount - fromEnd).takeIf { it != lastTrigger && it in 0..lastVisible }
