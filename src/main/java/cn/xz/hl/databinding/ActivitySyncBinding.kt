/*
 * Binds seven views of activity_sync, each with the same id and type as in ActivityPhoneBinding,
 * which adds a title, three rows, a CheckBox and more TextViews on top of them.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R

class ActivitySyncBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val tvPhoneError: TextView = root.findViewById(R.id.tv_phone_error)
    val etMsg: EditText = root.findViewById(R.id.et_msg)
    val tvSendY: TextView = root.findViewById(R.id.tv_send_y)
    val tvMsgError: TextView = root.findViewById(R.id.tv_msg_error)
    val tvSend: TextView = root.findViewById(R.id.tv_send)
}
