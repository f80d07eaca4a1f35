/*
 * Binds activity_order: the back ImageView, tvTitle, four TextViews tvAll, tvCl, tvJin and tvF,
 * and the rv_list RecyclerView; if a view's class changes in the layout, its property type here
 * must change with it.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R

class ActivityOrderBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvAll: TextView = root.findViewById(R.id.tv_all)
    val tvCl: TextView = root.findViewById(R.id.tv_cl)
    val tvJin: TextView = root.findViewById(R.id.tv_jin)
    val tvF: TextView = root.findViewById(R.id.tv_f)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
}
