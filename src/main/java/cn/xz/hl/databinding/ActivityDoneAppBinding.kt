/*
 * Binds activity_done_app: the back ImageView, the TextViews tvT, tvCancel, tvGo and tvFk, the
 * llcJy LinearLayoutCompat, the etInput EditText and tvError, all eight found once from the root
 * at construction.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityDoneAppBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvT: TextView = root.findViewById(R.id.tv_t)
    val tvCancel: TextView = root.findViewById(R.id.tv_cancel)
    val tvGo: TextView = root.findViewById(R.id.tv_go)
    val tvFk: TextView = root.findViewById(R.id.tv_fk)
    val llcJy: LinearLayoutCompat = root.findViewById(R.id.llc_jy)
    val etInput: EditText = root.findViewById(R.id.et_input)
    val tvError: TextView = root.findViewById(R.id.tv_error)
}
