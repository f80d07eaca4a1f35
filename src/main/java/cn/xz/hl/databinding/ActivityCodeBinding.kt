/*
 * Binds seventeen views of activity_code, from the back ImageView down to llcSr and tvSr, each
 * looked up once in the constructor; every property type must match the class the layout declares
 * at that id, or the cast fails there.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.xz.hl.R

class ActivityCodeBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvBE: TextView = root.findViewById(R.id.tv_b_e)
    /**
     * Named ivHaed after the id iv_haed; the id must match the layout, while the property name can
     * change on its own.
     */
    val ivHaed: ImageView = root.findViewById(R.id.iv_haed)
    val llcPic: LinearLayoutCompat = root.findViewById(R.id.llc_pic)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val llcEdit: LinearLayoutCompat = root.findViewById(R.id.llc_edit)
    val clEdit: ConstraintLayout = root.findViewById(R.id.cl_edit)
    val etInput: EditText = root.findViewById(R.id.et_input)
    val tvCancel: TextView = root.findViewById(R.id.tv_cancel)
    val tvOk: TextView = root.findViewById(R.id.tv_ok)
    val tvError: TextView = root.findViewById(R.id.tv_error)
    /**
     * llcNan with ivN and llcNv with ivV come in pairs, each a LinearLayoutCompat row and an
     * ImageView.
     */
    val llcNan: LinearLayoutCompat = root.findViewById(R.id.llc_nan)
    val ivN: ImageView = root.findViewById(R.id.iv_n)
    val llcNv: LinearLayoutCompat = root.findViewById(R.id.llc_nv)
    val ivV: ImageView = root.findViewById(R.id.iv_v)
    val llcSr: LinearLayoutCompat = root.findViewById(R.id.llc_sr)
    val tvSr: TextView = root.findViewById(R.id.tv_sr)
}
