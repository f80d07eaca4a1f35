/*
 * Binds thirty-one views of activity_sign, the largest binding here: a back ImageView, an llcDj
 * row with ivClick and tvClick, tvTxt, two Lottie views, the ScrollView svY, the ConstraintLayout
 * clYs, ivYPic and a long run of TextViews. A missing or mistyped id makes the constructor throw.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import cn.xz.hl.R
import com.airbnb.lottie.LottieAnimationView

class ActivitySignBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val llcDj: LinearLayoutCompat = root.findViewById(R.id.llc_dj)
    val ivClick: ImageView = root.findViewById(R.id.iv_click)
    val tvClick: TextView = root.findViewById(R.id.tv_click)
    val tvTxt: TextView = root.findViewById(R.id.tv_txt)
    /**
     * lvAni and lvError are both LottieAnimationView, so the layout needs the Lottie library's
     * class at both ids.
     */
    val lvAni: LottieAnimationView = root.findViewById(R.id.lv_ani)
    /**
     * tvXXz (id tv_x_xz) and tvXz (id tv_xz) are separate TextViews despite the similar names.
     */
    val tvXXz: TextView = root.findViewById(R.id.tv_x_xz)
    val svY: ScrollView = root.findViewById(R.id.sv_y)
    val clYs: ConstraintLayout = root.findViewById(R.id.cl_ys)
    val lvError: LottieAnimationView = root.findViewById(R.id.lv_error)
    val ivYPic: ImageView = root.findViewById(R.id.iv_y_pic)
    val tvXz: TextView = root.findViewById(R.id.tv_xz)
    val tvJr: TextView = root.findViewById(R.id.tv_jr)
    /**
     * tvYz1 and tvYz2, tvDZh1 to tvDZh5 and tvX1 to tvX4 map to ids ending in the same digit, as
     * tvDZh3 maps to tv_d_zh3.
     */
    val tvYz1: TextView = root.findViewById(R.id.tv_yz1)
    val tvYz2: TextView = root.findViewById(R.id.tv_yz2)
    val tvDZh1: TextView = root.findViewById(R.id.tv_d_zh1)
    val tvDZh2: TextView = root.findViewById(R.id.tv_d_zh2)
    val tvDZh3: TextView = root.findViewById(R.id.tv_d_zh3)
    val tvDZh4: TextView = root.findViewById(R.id.tv_d_zh4)
    val tvDZh5: TextView = root.findViewById(R.id.tv_d_zh5)
    val tvZh: TextView = root.findViewById(R.id.tv_zh)
    val tvAq: TextView = root.findViewById(R.id.tv_aq)
    val tvXy: TextView = root.findViewById(R.id.tv_xy)
    val tvCf: TextView = root.findViewById(R.id.tv_cf)
    val tvJk: TextView = root.findViewById(R.id.tv_jk)
    val tvJy: TextView = root.findViewById(R.id.tv_jy)
    val tvKy: TextView = root.findViewById(R.id.tv_ky)
    val tvX1: TextView = root.findViewById(R.id.tv_x1)
    val tvX2: TextView = root.findViewById(R.id.tv_x2)
    val tvX3: TextView = root.findViewById(R.id.tv_x3)
    val tvX4: TextView = root.findViewById(R.id.tv_x4)
}
