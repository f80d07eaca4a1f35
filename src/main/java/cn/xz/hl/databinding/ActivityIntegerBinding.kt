/*
 * Binds activity_integer: the back ImageView, tvL, and three numbered TextViews whose ids, tv1 to
 * tv3, carry no underscore.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivityIntegerBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvL: TextView = root.findViewById(R.id.tv_l)
    val tv1: TextView = root.findViewById(R.id.tv1)
    val tv2: TextView = root.findViewById(R.id.tv2)
    val tv3: TextView = root.findViewById(R.id.tv3)
}
