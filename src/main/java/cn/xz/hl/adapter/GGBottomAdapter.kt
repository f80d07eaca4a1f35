/*
 * Binds FXysTem rows in which the title, the big picture and the little picture each appear only
 * when their value is non-null and non-empty. Each part's visibility is set on both paths during
 * every bind, so a reused holder never keeps a part left over from an earlier item.
 */
package cn.xz.hl.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import cn.xz.hl.R
import cn.xz.hl.bean.FXysTem
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class GGBottomAdapter :BaseQuickAdapter<FXysTem, BaseViewHolder>(R.layout.item_gg_list){
    override fun convert(holder: BaseViewHolder, item: FXysTem) {
        val cardBig = holder.getView<CardView>(R.id.cv_pic)
        val mBigPic = holder.getView<ImageView>(R.id.iv_pic)
        val mLittlePic = holder.getView<ImageView>(R.id.iv_little)
        val cardLittle = holder.getView<CardView>(R.id.cv_little)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        if (item.title != null) {
            if (item.title!!.isNotEmpty()) {
                tvTitle.visible()
                tvTitle.text = item.title
            } else {
                tvTitle.gone()
            }
        } else {
            tvTitle.gone()
        }

        // The whole CardView is hidden, not just the ImageView, so the picture's frame goes too
        // when there is no URL.
        if (item.bigPic != null) {
            if (item.bigPic!!.isNotEmpty()) {
                cardBig.visible()
                FileSetUtil.setWebPic(mBigPic,item.bigPic!!)
            } else {
                cardBig.gone()
            }
        } else {
            cardBig.gone()
        }

        // The little picture follows the same rule on its own, so a row can show either picture,
        // both pictures or neither.
        if (item.littlePic != null) {
            if (item.littlePic!!.isNotEmpty()) {
                cardLittle.visible()
                FileSetUtil.setWebPic(mLittlePic,item.littlePic!!)
            } else {
                cardLittle.gone()
            }
        } else {
            cardLittle.gone()
        }
    }
}
