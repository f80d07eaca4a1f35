/*
 * Binds activity_test_user, which has no back ImageView: etUser, tvLook, ivHead, tvName and tvJin,
 * found once; the mapper turns test_user into TestUser to reach this class name.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivityTestUserBinding(root: View) : LayoutBinding(root) {
    val etUser: EditText = root.findViewById(R.id.et_user)
    val tvLook: TextView = root.findViewById(R.id.tv_look)
    val ivHead: ImageView = root.findViewById(R.id.iv_head)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val tvJin: TextView = root.findViewById(R.id.tv_jin)
}
