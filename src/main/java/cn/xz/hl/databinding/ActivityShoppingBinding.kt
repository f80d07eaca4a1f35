/*
 * Binds activity_shopping: the back ImageView, the cvPic CardView, the ivS ImageView, and the
 * TextViews tvMsg, tvSName, tvSNum, tvSAddress and tvGet. The tvS trio parallels tvName, tvNum and
 * tvAddress in ActivityGoodBinding under different ids.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.xz.hl.R

class ActivityShoppingBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val cvPic: CardView = root.findViewById(R.id.cv_pic)
    val ivS: ImageView = root.findViewById(R.id.iv_s)
    val tvMsg: TextView = root.findViewById(R.id.tv_msg)
    val tvSName: TextView = root.findViewById(R.id.tv_s_name)
    val tvSNum: TextView = root.findViewById(R.id.tv_s_num)
    val tvSAddress: TextView = root.findViewById(R.id.tv_s_address)
    val tvGet: TextView = root.findViewById(R.id.tv_get)
}
