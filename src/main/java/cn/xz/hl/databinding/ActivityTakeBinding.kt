/*
 * Binds activity_take: the back ImageView, tvTitle, the etInput EditText and the tvPush TextView,
 * all found from the root once at construction.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivityTakeBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val etInput: EditText = root.findViewById(R.id.et_input)
    val tvPush: TextView = root.findViewById(R.id.tv_push)
}
