/*
 * Binds each MCBean into a voice-work list row: author avatar, name, sex icon, formatted time,
 * location, text, optional picture, background skin and a voice play area. The lower part of the
 * row then changes with status. Status "1" shows play and like counts, and any other status shows
 * a review label with an optional reject reason. Each row also wires a more-menu dialog that can
 * remove the item and post an event bus message, a play button that streams audio through the
 * shared AudioPlayer singleton while a Lottie animation runs, and avatar and picture taps that
 * open a big-image viewer.
 */
package cn.xz.hl.adapter

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.xz.hl.R
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.MCBean
import cn.xz.hl.dialog.MoreDialog
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.invisible
import cn.xz.hl.util.visible

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * Rows come from item_voice_work_list, and no initial list is passed to the adapter.
 */
class VoiceWorkAdapter : BaseQuickAdapter<MCBean, BaseViewHolder>(R.layout.item_voice_work_list,null) {
    /**
     * Holders are recycled, so views written only on non-empty input (avatar, name, sex, counts)
     * keep whatever they held before when that input is null or empty.
     */
    override fun convert(holder: BaseViewHolder, item: MCBean) {
        val cvHead = holder.getView<CardView>(R.id.cv_head)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivSex = holder.getView<ImageView>(R.id.iv_sex)
        val tvFTime = holder.getView<TextView>(R.id.tv_f_time)

        val tvLocal = holder.getView<TextView>(R.id.tv_local)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)

        val cvPic = holder.getView<CardView>(R.id.cv_pic)
        val ivFPic = holder.getView<ImageView>(R.id.iv_f_pic)

        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        // The background is hidden and cleared first so a recycled row does not show another
        // item's skin; it reappears only for a non-empty showSkin.
        ivBg.gone()
        ivBg.setImageDrawable(null)
        item.showSkin?.let { if (it.isNotEmpty()) { ivBg.visible()
            FileSetUtil.setBgWebPic(ivBg,it) } }

        val clPlayV = holder.getView<ConstraintLayout>(R.id.cl_play_v)
        val ivPlayB = holder.getView<ImageView>(R.id.iv_play_b)
        val lavPlay = holder.getView<LottieAnimationView>(R.id.lav_play)
        val tvNum = holder.getView<TextView>(R.id.tv_num)

        val ivPlayN = holder.getView<ImageView>(R.id.iv_play_n)
        val tvPlayN = holder.getView<TextView>(R.id.tv_play_n)
        val llcContentLike = holder.getView<LinearLayoutCompat>(R.id.llc_content_like)
        val tvLike = holder.getView<TextView>(R.id.tv_like)
        val ivLike = holder.getView<ImageView>(R.id.iv_like)

        val llcMsg = holder.getView<LinearLayoutCompat>(R.id.llc_msg)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        val tvMsg = holder.getView<TextView>(R.id.tv_msg)

        item.headPic?.let {
            if (it.isNotEmpty()){
                FileSetUtil.setWebPic(ivHead,it)
            }
        }

        item.name?.let { if (it.isNotEmpty()) tvName.text = item.name }

        item.sex?.let {
            if (it.isNotEmpty()){
                // Any non-empty sex other than "1", for example "0", gets icon_sex0.
                var drawable = AppHelper.getDrawable(R.mipmap.icon_sex0)
                if (it == "1") drawable = AppHelper.getDrawable(R.mipmap.icon_sex1)
                ivSex.setImageDrawable(drawable)
            }
        }

        // A null or empty createTime gives an empty string; anything else is formatted by
        // StarUtil.setTimeD.
        tvFTime.text = item.createTime?.takeIf { it.isNotEmpty() }?.let { StarUtil.setTimeD(it) } ?: ""

        tvLocal.text = item.location ?: ""

        item.content?.let {
            if (it.isNotEmpty()) {
                tvTitle.visible()
                tvTitle.text = item.content
            } else tvTitle.gone()
        } ?: let { tvTitle.gone() }

        item.pictureUrl?.let { if (it.isNotEmpty()){ cvPic.visible()
            FileSetUtil.setWebPic(ivFPic,it) } else cvPic.gone() } ?: let { cvPic.gone() }

        // A non-empty voiceUrl shows the play area. Without one, status "1" makes it invisible,
        // which keeps its space in the layout, while other statuses make it gone, which removes
        // that space.
        item.voiceUrl?.let { if (it.isNotEmpty()) clPlayV.visible() else if (item.status == "1") clPlayV.invisible() else clPlayV.gone() } ?: let { if (item.status == "1") clPlayV.invisible() else clPlayV.gone() }
        // For example, a voiceTime of 12 shows "12s".
        item.voiceTime?.let { tvNum.text = "${it}s" }

        //0:待审核，1:正常，2:未通过，待审核和未通过 不能点赞等
        if (item.status == "1"){
            ivPlayN.visible()
            tvPlayN.visible()
            llcContentLike.visible()
            llcMsg.gone()
            item.playCount?.let { tvPlayN.text = it.toString() }
            item.likeCount?.let { tvLike.text = it.toString() }
            // A liked item gets icon_like1; otherwise icon_like is used.
            var drawable = AppHelper.getDrawable(R.mipmap.icon_like)
            if (item.liked) drawable = AppHelper.getDrawable(R.mipmap.icon_like1)
            ivLike.setImageDrawable(drawable)
        } else {
            // Every status view is hidden first, and only the label and reason that apply to this
            // item are shown again afterwards.
            ivPlayN.gone()
            tvPlayN.gone()
            tvStatus.gone()
            tvMsg.gone()
            llcContentLike.gone()
            llcMsg.visible()
            item.status?.let {
                if (it.isNotEmpty()) {
                    tvStatus.visible()
                    if (it == "0") {
                        tvStatus.setTextColor(Color.parseColor("#FFCC00"))
                        tvStatus.text = AppHelper.getString(R.string.fb_dsh)
                    }
                    if (it == "2") {
                        tvStatus.setTextColor(Color.parseColor("#CD0000"))
                        tvStatus.text = AppHelper.getString(R.string.fb_wtg)
                        // The reason text appears only for status "2" and only when the reason is
                        // non-empty.
                        item.rejectReason?.let { reason ->
                            if (reason.isNotEmpty()){
                                tvMsg.text = reason
                                tvMsg.visible()
                            }
                        }

                    }
                }
            }

        }

        holder.getView<View>(R.id.view_more).setOnClickListener {
            // The click does nothing without a current activity; the cast to AppCompatActivity
            // supplies the supportFragmentManager the dialog needs.
            if (null != BaseApplication.getCurrentActivity()) {
                val dialog = MoreDialog.newInstance(CommonLib.userID, item.id, true,
                    object : MoreDialog.OnClickListener {
                        override fun onYes() {
                            // The removal is posted to the view so it runs on the UI thread. The
                            // whole list is then refreshed, and "MINE_WORK_J_1" is broadcast with
                            // an empty payload.
                            tvStatus.post {
                                this@VoiceWorkAdapter.remove(item)
                                this@VoiceWorkAdapter.notifyDataSetChanged()
                                EventBusUtils.postEvent(EventBusMessage("MINE_WORK_J_1", ""))
                            }
                        }
                    }
                )
                dialog.show(
                    (BaseApplication.getCurrentActivity() as AppCompatActivity).supportFragmentManager,
                    "MoreDialog112233"
                )
            }
        }

        clPlayV.setOnClickListener {
            // A tap while any clip is playing is ignored, so the singleton player handles one clip
            // at a time.
            if (AudioPlayer.getInstance().isPlaying) return@setOnClickListener
            ivPlayB.gone()
            lavPlay.visible()
            lavPlay.playAnimation()

            // beenPlayed is set as soon as playback starts, not when it completes.
            item.beenPlayed = true
            if (AudioPlayer.getInstance().isPlaying) {
                AudioPlayer.getInstance().stopPlay()
            }

            // voiceUrl is treated as a relative path and appended to a fixed base URL.
            AudioPlayer.getInstance().startPlay("http://files.example:10001/" + item.voiceUrl, object : AudioPlayer.Callback {
                    override fun onCompletion(success: Boolean?) {
                        // On completion, whether it succeeded or not, the play icon returns and
                        // the animation stops, both posted to the UI thread.
                        ivPlayB.post {
                            ivPlayB.visible()
                            lavPlay.gone()
                            lavPlay.cancelAnimation()
                        }
                    }
                })
        }

        cvHead.setOnClickListener { BigImageViewPagerUtils.toShow(item.headPic) }
        // The picture card is visible only for a non-empty pictureUrl, and tapping it passes that
        // URL to the viewer.
        cvPic.setOnClickListener { BigImageViewPagerUtils.toShow(item.pictureUrl!!) }
    }
}
