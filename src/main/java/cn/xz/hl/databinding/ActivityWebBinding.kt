/*
 * Binds view_back, tv_title and wv_web as a WebView; WebActivity loads its URL into wvWeb and
 * finishes on viewBack clicks.
 */
package cn.xz.hl.databinding

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivityWebBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val wvWeb: WebView = root.findViewById(R.id.wv_web)
}
