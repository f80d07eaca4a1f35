/*
 * Binds five TextViews, tvT, tvR, tvZ, tvF and tvG, five plain Views paired with them by letter
 * from viewT to viewG, and the vpC ViewPager. The Views are typed as View, so only View members
 * apply, and vpC is the androidx.viewpager ViewPager, not ViewPager2.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import cn.xz.hl.R

class FragmentHomeBinding(root: View) : LayoutBinding(root) {
    val tvT: TextView = root.findViewById(R.id.tv_t)
    val tvR: TextView = root.findViewById(R.id.tv_r)
    val tvZ: TextView = root.findViewById(R.id.tv_z)
    val tvF: TextView = root.findViewById(R.id.tv_f)
    val tvG: TextView = root.findViewById(R.id.tv_g)
    val viewT: View = root.findViewById(R.id.view_t)
    val viewR: View = root.findViewById(R.id.view_r)
    val viewZ: View = root.findViewById(R.id.view_z)
    val viewF: View = root.findViewById(R.id.view_f)
    val viewG: View = root.findViewById(R.id.view_g)
    val vpC: ViewPager = root.findViewById(R.id.vp_c)
}
