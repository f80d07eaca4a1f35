/*
 * Finds the screen's SmartRefreshLayout, its Lottie animation view and its RecyclerView by id
 * once, at construction; LayoutBinding supplies the empty binding behaviour.
 */
package cn.xz.hl.databinding

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import com.airbnb.lottie.LottieAnimationView
import com.scwang.smart.refresh.layout.SmartRefreshLayout

class FragmentSellBinding(root: View) : LayoutBinding(root) {
    val srLayout: SmartRefreshLayout = root.findViewById(R.id.sr_layout)
    val lavRefresh: LottieAnimationView = root.findViewById(R.id.lav_refresh)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
}
