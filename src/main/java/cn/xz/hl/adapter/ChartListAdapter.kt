/*
 * Binds leaderboard rows, each showing a rank, an avatar, a name and the laoMoney value of a
 * PHBean. The rank comes from the row's position in the list, not from the data, so the list has
 * to arrive already sorted.
 */
package cn.xz.hl.adapter

import android.widget.ImageView
import android.widget.TextView
import cn.xz.hl.R
import cn.xz.hl.bean.PHBean
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class ChartListAdapter : BaseQuickAdapter<PHBean, BaseViewHolder>(R.layout.item_chart_list) {
    override fun convert(holder: BaseViewHolder, item: PHBean) {
        val mPH = holder.getView<ImageView>(R.id.iv_ph)
        val mPHNum = holder.getView<TextView>(R.id.tv_ph)
        val mHead = holder.getView<ImageView>(R.id.iv_head)
        val mName = holder.getView<TextView>(R.id.tv_name)
        val mLaoMoney = holder.getView<TextView>(R.id.tv_j)
        // Both rank views are hidden first so a reused holder never shows a medal and a number
        // together. The when below then makes exactly one of them visible.
        mPH.gone()
        mPHNum.gone()
        // Positions 0 to 2 get the icon_p1 to icon_p3 images. Any later position shows a 1-based
        // number, so layoutPosition 3 displays "4".
        when (holder.layoutPosition) {
            0 -> {
                mPH.visible()
                mPH.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_p1))
            }
            1 -> {
                mPH.visible()
                mPH.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_p2))
            }
            2 -> {
                mPH.visible()
                mPH.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_p3))
            }
            else -> {
                mPHNum.visible()
                mPHNum.text = (holder.layoutPosition + 1).toString()
            }
        }
        // A null or empty headPic or name clears the view, so a recycled row shows no other user.
        if (item.headPic != null) {
            if (item.headPic!!.isNotEmpty()) {
                FileSetUtil.setWebPic(mHead,item.headPic!!)
            } else mHead.setImageDrawable(null)
        } else mHead.setImageDrawable(null)
        if (item.name != null) {
            if (item.name!!.isNotEmpty()) {
                mName.text = item.name!!
            } else mName.text = ""
        } else mName.text = ""
        // laoMoney is set on every bind, so no old value survives when the holder is reused.
        mLaoMoney.setText(StarUtil.setNumString(item.laoMoney))
    }

}
