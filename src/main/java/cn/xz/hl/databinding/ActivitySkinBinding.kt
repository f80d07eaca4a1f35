/*
 * Binds the back ImageView, an llcNo LinearLayoutCompat and the rv_list RecyclerView, each found
 * once in the inflated root.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R

class ActivitySkinBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val llcNo: LinearLayoutCompat = root.findViewById(R.id.llc_no)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
}
