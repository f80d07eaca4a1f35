/*
 * Finds view_back and tv_code once, at construction, in the inflated root passed to LayoutBinding.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivityAboutBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvCode: TextView = root.findViewById(R.id.tv_code)
}
