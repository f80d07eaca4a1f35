/*
 * Binds three rows of activity_main, llcHome and llcMine each with an ImageView and a TextView,
 * and llcPush with a TextView alone, plus viewMsg; DataBinderMapperImpl builds this class from the
 * inflated root.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityMainBinding(root: View) : LayoutBinding(root) {
    val llcHome: LinearLayoutCompat = root.findViewById(R.id.llc_home)
    val ivHome: ImageView = root.findViewById(R.id.iv_home)
    val tvHome: TextView = root.findViewById(R.id.tv_home)
    val llcMine: LinearLayoutCompat = root.findViewById(R.id.llc_mine)
    val ivMine: ImageView = root.findViewById(R.id.iv_mine)
    val tvMine: TextView = root.findViewById(R.id.tv_mine)
    val llcPush: LinearLayoutCompat = root.findViewById(R.id.llc_push)
    val tvPush: TextView = root.findViewById(R.id.tv_push)
    /**
     * Typed as plain View, so only View members such as visibility are available on it.
     */
    val viewMsg: View = root.findViewById(R.id.view_msg)
}
