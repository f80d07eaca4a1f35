/*
 * Binds fragment_find: a NestedScrollView, the Banner, four LinearLayoutCompat rows llcPh, llcJf,
 * llcQd and llcTg, tvTg, and rvGgList; the mapper reaches it by the name FragmentFind.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import cn.xz.hl.bean.FXBanner
import com.youth.banner.Banner
import com.youth.banner.adapter.BannerImageAdapter

class FragmentFindBinding(root: View) : LayoutBinding(root) {
    val nvLay: NestedScrollView = root.findViewById(R.id.nv_lay)
    /**
     * Typed as a Banner of FXBanner items with a BannerImageAdapter; generics are erased, so the
     * cast checks only the Banner class.
     */
    val headBanner: Banner<FXBanner, BannerImageAdapter<FXBanner>> = root.findViewById(R.id.head_banner)
    val llcPh: LinearLayoutCompat = root.findViewById(R.id.llc_ph)
    val llcJf: LinearLayoutCompat = root.findViewById(R.id.llc_jf)
    val llcQd: LinearLayoutCompat = root.findViewById(R.id.llc_qd)
    val llcTg: LinearLayoutCompat = root.findViewById(R.id.llc_tg)
    val tvTg: TextView = root.findViewById(R.id.tv_tg)
    val rvGgList: RecyclerView = root.findViewById(R.id.rv_gg_list)
}
