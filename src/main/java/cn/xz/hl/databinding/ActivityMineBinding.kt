/*
 * Exposes only rv_list as a RecyclerView, found once from the root.
 */
package cn.xz.hl.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R

class ActivityMineBinding(root: View) : LayoutBinding(root) {
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
}
