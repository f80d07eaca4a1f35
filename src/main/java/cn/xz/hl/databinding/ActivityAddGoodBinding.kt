/*
 * Gives typed access to the add-good layout: etName, etNum and etXq are EditTexts, llcDq and
 * llcAdd are LinearLayoutCompat rows and tvSz is a TextView, all found once from the root when the
 * binding is built.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R

class ActivityAddGoodBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val etName: EditText = root.findViewById(R.id.et_name)
    val etNum: EditText = root.findViewById(R.id.et_num)
    val llcDq: LinearLayoutCompat = root.findViewById(R.id.llc_dq)
    val tvSz: TextView = root.findViewById(R.id.tv_sz)
    val etXq: EditText = root.findViewById(R.id.et_xq)
    val llcAdd: LinearLayoutCompat = root.findViewById(R.id.llc_add)
}
