/*
 * Binds fifteen views of activity_push, mixing platform widgets with CardView, ConstraintLayout, a
 * LottieAnimationView and the app's own VoicePanelView; each is cast from findViewById in the
 * constructor, so the layout must declare exactly these classes at these ids.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import cn.xz.hl.R
import cn.xz.hl.widget.VoicePanelView
import com.airbnb.lottie.LottieAnimationView

class ActivityPushBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val tvTitle: TextView = root.findViewById(R.id.tv_title)
    /**
     * viewPush is a TextView, although other view-prefixed properties in these bindings are
     * ImageView or View.
     */
    val viewPush: TextView = root.findViewById(R.id.view_push)
    val etInput: EditText = root.findViewById(R.id.et_input)
    val tvLocal: TextView = root.findViewById(R.id.tv_local)
    val llcSkin: LinearLayoutCompat = root.findViewById(R.id.llc_skin)
    val tvSPf: TextView = root.findViewById(R.id.tv_s_pf)
    val cvPublishPic: CardView = root.findViewById(R.id.cv_publish_pic)
    val clNoSelectPic: ConstraintLayout = root.findViewById(R.id.cl_no_select_pic)
    val ivSPic: ImageView = root.findViewById(R.id.iv_s_pic)
    /**
     * The app's VoicePanelView from cn.xz.hl.widget; the layout must use that class at vv_play for
     * the cast to hold.
     */
    val vvPlay: VoicePanelView = root.findViewById(R.id.vv_play)
    val tvPlay: TextView = root.findViewById(R.id.tv_play)
    val lavP: LottieAnimationView = root.findViewById(R.id.lav_p)
    val ivB: ImageView = root.findViewById(R.id.iv_b)
    val tvNum: TextView = root.findViewById(R.id.tv_num)
}
