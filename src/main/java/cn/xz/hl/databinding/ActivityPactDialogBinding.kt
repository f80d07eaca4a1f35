/*
 * Binds the back ImageView, tvTitle and wvWeb; unlike in ActivityWebBinding, wv_web here is cast
 * to TextView, not WebView.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivityPactDialogBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val wvWeb: TextView = root.findViewById(R.id.wv_web)
}
