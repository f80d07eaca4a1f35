/*
 * Exposes only the FrameLayout fl; the mapper would reach it only from an entry named
 * activity_wel_come.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.FrameLayout
import cn.xz.hl.R

class ActivityWelComeBinding(root: View) : LayoutBinding(root) {
    val fl: FrameLayout = root.findViewById(R.id.fl)
}
