/*
 * Binds two LinearLayoutCompat rows, llcZw and llcTw, each paired with an ImageView, ivZc and
 * ivTw, plus a back ImageView; all five are found once at construction.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityChangeLanBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val llcZw: LinearLayoutCompat = root.findViewById(R.id.llc_zw)
    val ivZc: ImageView = root.findViewById(R.id.iv_zc)
    val llcTw: LinearLayoutCompat = root.findViewById(R.id.llc_tw)
    val ivTw: ImageView = root.findViewById(R.id.iv_tw)
}
