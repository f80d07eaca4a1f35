/*
 * Binds system messages to list rows with an optional picture, optional text and a jump area. The
 * jump area is shown only when the message has a type. Tapping it passes the type, value and
 * context to JumpUtil.to.
 */
package cn.xz.hl.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView

import cn.xz.hl.R
import cn.xz.hl.bean.MsgDataList
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.JumpUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SystemAdapter : BaseQuickAdapter<MsgDataList, BaseViewHolder>(R.layout.item_system_list) {

    override fun convert(holder: BaseViewHolder, item: MsgDataList) {
        // Only the first row (layoutPosition 0) shows view_z; both branches set it because rows
        // are recycled.
        if (holder.layoutPosition == 0) {
            holder.setVisible(R.id.view_z, true)
        } else holder.setGone(R.id.view_z, true)

        val llcJump = holder.getView<LinearLayoutCompat>(R.id.llc_jump)
        val line = holder.getView<View>(R.id.view_line)
        val tvTt = holder.getView<TextView>(R.id.tv_title)
        val cvPic = holder.getView<CardView>(R.id.cv_pic)
        val ivPic = holder.getView<ImageView>(R.id.iv_pic)
        val picUrl = item.picUrl
        // A null or empty picUrl hides the whole card, so a recycled row shows no leftover
        // picture.
        if (picUrl != null && picUrl.isNotEmpty()) {
            cvPic.visible()
            FileSetUtil.setWebPic(ivPic, picUrl)
        } else cvPic.gone()

        val msgContent = item.msgContent

        if (msgContent != null && msgContent.isNotEmpty()) {
            tvTt.visible()
            tvTt.text = item.msgContent
        } else tvTt.gone()

        val type = item.type
        // A non-empty type shows both the jump row and its divider line; a null or empty type
        // hides both together.
        if (type != null && type.isNotEmpty()) {
            llcJump.visible()
            line.visible()
        } else {
            llcJump.gone()
            line.gone()
        }
        // The listener is set on every bind, but a gone view receives no taps, so it fires only
        // for messages with a type.
        llcJump.setOnClickListener { JumpUtil.to(item.type, item.value, llcJump.context) }
    }
}
