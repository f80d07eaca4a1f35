/*
 * Exposes the back ImageView and the llc_fz LinearLayoutCompat, both looked up once from the
 * inflated root.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityCallBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val llcFz: LinearLayoutCompat = root.findViewById(R.id.llc_fz)
}
