/*
 * Binds seventeen views of activity_index, grouped by name: back button, title and rv_list; a
 * picture group (clPic, ivPic, tvTxt, llcPlayPic, tvPlayPic); a text group (clTxt, tvTxtT,
 * llcPlayTxt, tvPlayTxt); a voice row (llcPlayVoice, tvPlayN); and clPlaying with lvPlay and tvF.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import com.airbnb.lottie.LottieAnimationView

class ActivityIndexBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    val rvList: RecyclerView = root.findViewById(R.id.rv_list)
    val clPic: ConstraintLayout = root.findViewById(R.id.cl_pic)
    val ivPic: ImageView = root.findViewById(R.id.iv_pic)
    val tvTxt: TextView = root.findViewById(R.id.tv_txt)
    val llcPlayPic: LinearLayoutCompat = root.findViewById(R.id.llc_play_pic)
    val tvPlayPic: TextView = root.findViewById(R.id.tv_play_pic)
    val clTxt: ConstraintLayout = root.findViewById(R.id.cl_txt)
    val tvTxtT: TextView = root.findViewById(R.id.tv_txt_t)
    val llcPlayTxt: LinearLayoutCompat = root.findViewById(R.id.llc_play_txt)
    val tvPlayTxt: TextView = root.findViewById(R.id.tv_play_txt)
    val llcPlayVoice: LinearLayoutCompat = root.findViewById(R.id.llc_play_voice)
    val tvPlayN: TextView = root.findViewById(R.id.tv_play_n)
    val clPlaying: ConstraintLayout = root.findViewById(R.id.cl_playing)
    /**
     * A LottieAnimationView from the Lottie library; the layout must declare that class at
     * lv_play, since the cast happens in this constructor.
     */
    val lvPlay: LottieAnimationView = root.findViewById(R.id.lv_play)
    val tvF: TextView = root.findViewById(R.id.tv_f)
}
