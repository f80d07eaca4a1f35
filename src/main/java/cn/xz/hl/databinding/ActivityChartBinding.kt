/*
 * Binds the back ImageView, ivHead, tvName, tvJ, ivD, tvD and the rv_list RecyclerView of
 * activity_chart. Every property is declared non-null, so an id absent from the layout makes
 * construction throw instead of leaving a null view.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R

class ActivityChartBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
    val ivHead: ImageView = root.findViewById(R.id.iv_head)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvJ: TextView = root.findViewById(R.id.tv_j)
    val ivD: ImageView = root.findViewById(R.id.iv_d)
    val tvD: TextView = root.findViewById(R.id.tv_d)
}
