/*
 * Binds fifteen views of activity_phone: back ImageView and tvTitle, tvBd, etPhone with
 * tvPhoneError, etMsg with tvSendY and tvMsgError, tvSend, three LinearLayoutCompat rows, a
 * CheckBox, tvYs and tvFw. Seven of them, view_back included, share ids and types with
 * ActivitySyncBinding.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityPhoneBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val tvBd: TextView = root.findViewById(R.id.tv_bd)
    val etPhone: EditText = root.findViewById(R.id.et_phone)
    val tvPhoneError: TextView = root.findViewById(R.id.tv_phone_error)
    val llcInput: LinearLayoutCompat = root.findViewById(R.id.llc_input)
    val etMsg: EditText = root.findViewById(R.id.et_msg)
    val tvSendY: TextView = root.findViewById(R.id.tv_send_y)
    val tvMsgError: TextView = root.findViewById(R.id.tv_msg_error)
    val llcLine: LinearLayoutCompat = root.findViewById(R.id.llc_line)
    val tvSend: TextView = root.findViewById(R.id.tv_send)
    val llcLc: LinearLayoutCompat = root.findViewById(R.id.llc_lc)
    /**
     * Named as its id cb; it is a CheckBox.
     */
    val cb: CheckBox = root.findViewById(R.id.cb)
    val tvYs: TextView = root.findViewById(R.id.tv_ys)
    val tvFw: TextView = root.findViewById(R.id.tv_fw)
}
