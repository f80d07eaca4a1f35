/*
 * Binds activity_setting: the back ImageView, ten LinearLayoutCompat rows from llcYq to llcChache,
 * the TextViews tvLan, tvPhoto, tvCache and tvBey, and one SwitchCompat, all fetched once when the
 * class is constructed from the root.
 */
package cn.xz.hl.databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.SwitchCompat
import cn.xz.hl.R

class ActivitySettingBinding(root: View) : LayoutBinding(root) {
    val viewBack: ImageView = root.findViewById(R.id.view_back)
    val llcYq: LinearLayoutCompat = root.findViewById(R.id.llc_yq)
    val tvLan: TextView = root.findViewById(R.id.tv_lan)
    val llcCode: LinearLayoutCompat = root.findViewById(R.id.llc_code)
    val llcGood: LinearLayoutCompat = root.findViewById(R.id.llc_good)
    val llcYs: LinearLayoutCompat = root.findViewById(R.id.llc_ys)
    val llcCall: LinearLayoutCompat = root.findViewById(R.id.llc_call)
    val llcDone: LinearLayoutCompat = root.findViewById(R.id.llc_done)
    val llcTb: LinearLayoutCompat = root.findViewById(R.id.llc_tb)
    val llcAbout: LinearLayoutCompat = root.findViewById(R.id.llc_about)
    val llcPhoto: LinearLayoutCompat = root.findViewById(R.id.llc_photo)
    val tvPhoto: TextView = root.findViewById(R.id.tv_photo)
    /**
     * Spelled llcChache after the id llc_chache, while the TextView beside it in this class is
     * tvCache.
     */
    val llcChache: LinearLayoutCompat = root.findViewById(R.id.llc_chache)
    val tvCache: TextView = root.findViewById(R.id.tv_cache)
    /**
     * The one property here not named with a type prefix; it is an AppCompat SwitchCompat.
     */
    val power: SwitchCompat = root.findViewById(R.id.power)
    val tvBey: TextView = root.findViewById(R.id.tv_bey)
}
