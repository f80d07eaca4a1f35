/*
 * Binds activity_good: the back ImageView, the tvName, tvNum and tvAddress TextViews and the
 * llcAdd row, each found once; the mapper reaches this class from the entry name activity_good.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityGoodBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvNum: TextView = root.findViewById(R.id.tv_num)
    val tvAddress: TextView = root.findViewById(R.id.tv_address)
    val llcAdd: LinearLayoutCompat = root.findViewById(R.id.llc_add)
}
