/*
 * Binds activity_work: the back ImageView, tvTitle, three TextViews tvT1 to tvT3 on ids tv_t1 to
 * tv_t3, and the rv_list RecyclerView, all found once.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R

class ActivityWorkBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvT1: TextView = root.findViewById(R.id.tv_t1)
    val tvT2: TextView = root.findViewById(R.id.tv_t2)
    val tvT3: TextView = root.findViewById(R.id.tv_t3)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
}
