/*
 * Gives the Mine screen's code typed access to the views of its layout: every field is found by id
 * once, while the binding is constructed, and LayoutBinding supplies the data-binding side, which
 * binds nothing.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import cn.xz.hl.R

class FragmentMineBinding(root: View) : LayoutBinding(root) {
    val cvHead: CardView = root.findViewById(R.id.cv_head)
    val ivHead: ImageView = root.findViewById(R.id.iv_head)
    val tvName: TextView = root.findViewById(R.id.tv_name)
    val ivSex: ImageView = root.findViewById(R.id.iv_sex)
    val tvOld: TextView = root.findViewById(R.id.tv_old)
    val tvId: TextView = root.findViewById(R.id.tv_id)
    val tvZ: TextView = root.findViewById(R.id.tv_z)
    val tvB: TextView = root.findViewById(R.id.tv_b)
    val tvLb: TextView = root.findViewById(R.id.tv_lb)
    val tvDz: TextView = root.findViewById(R.id.tv_dz)
    val tvZp: TextView = root.findViewById(R.id.tv_zp)
    /**
     * Tapping tvSetting opens the settings screen, which the account tests rely on.
     */
    val tvSetting: TextView = root.findViewById(R.id.tv_setting)
    val llcJf: LinearLayoutCompat = root.findViewById(R.id.llc_jf)
    val llcShopping: LinearLayoutCompat = root.findViewById(R.id.llc_shopping)
    val llcWork: LinearLayoutCompat = root.findViewById(R.id.llc_work)
    val llcLike: LinearLayoutCompat = root.findViewById(R.id.llc_like)
    val llcSystem: LinearLayoutCompat = root.findViewById(R.id.llc_system)
    val llcYj: LinearLayoutCompat = root.findViewById(R.id.llc_yj)
    /**
     * The unread dot of this screen; the account tests expect it visible once an unread message
     * exists.
     */
    val viewMsg: View = root.findViewById(R.id.view_msg)
}
