/*
 * Binds feed items of type MCBean to list rows and wires each row's taps to network calls, audio
 * playback and navigation. For each row, convert() reads the item's fields and fills avatar, name,
 * sex icon, time, location, text, picture, voice player and counters. Most of these updates are
 * queued through each view's post(). Like and unlike results change the item in place and then
 * rebind its row. A play tap starts an animation, records the play and streams the voice clip
 * through the shared AudioPlayer.
 */
package cn.xz.hl.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.xz.hl.R
import cn.xz.hl.activity.IndexActivity
import cn.xz.hl.activity.MineActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.PlayForm
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.invisible
import cn.xz.hl.util.visible

import com.airbnb.lottie.LottieAnimationView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * One adapter instance inflates item_gg_layout_list for every row, and each row's data comes from
 * one MCBean.
 */
class GgAdapter : BaseQuickAdapter<MCBean, BaseViewHolder>(R.layout.item_gg_layout_list) {

    /**
     * Runs on every bind, including for recycled holders. The click listeners are set again on
     * each pass, so each lambda captures the item now shown rather than an earlier one.
     */
    override fun convert(holder: BaseViewHolder, item: MCBean) {
        val cvHead = holder.getView<CardView>(R.id.cv_head)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivSex = holder.getView<ImageView>(R.id.iv_sex)

        val cvBig = holder.getView<CardView>(R.id.cv_big)
        val tvFTime = holder.getView<TextView>(R.id.tv_f_time)
        val tvLocal = holder.getView<TextView>(R.id.tv_local)

        val ivBigPic = holder.getView<ImageView>(R.id.iv_big_pic)
        val tvTxt = holder.getView<TextView>(R.id.tv_txt)
        val tvNum = holder.getView<TextView>(R.id.tv_num)

        val lavPlay = holder.getView<LottieAnimationView>(R.id.lav_play)
        val ivPlayB = holder.getView<ImageView>(R.id.iv_play_b)
        val llcContentB = holder.getView<LinearLayoutCompat>(R.id.llc_content_b)
        val tvPlayN = holder.getView<TextView>(R.id.tv_play_n)
        val tvLike = holder.getView<TextView>(R.id.tv_like)
        val ivLike = holder.getView<ImageView>(R.id.iv_like)
        val llcContentLike = holder.getView<LinearLayoutCompat>(R.id.llc_content_like)
        val clPlayV = holder.getView<ConstraintLayout>(R.id.cl_play_v)
        val tvP = holder.getView<TextView>(R.id.tv_p)
        val llcContentP = holder.getView<LinearLayoutCompat>(R.id.llc_content_p)
        val viewZ = holder.getView<View>(R.id.view_z)


        // Empty or null fields clear the view, so a recycled holder shows nothing of its last item.
        ivHead.post {
            if (!item.headPic.isNullOrEmpty()) {
                FileSetUtil.setWebPic(ivHead, item.headPic!!)
            } else ivHead.setImageDrawable(null)
        }
        tvName.post {
            if (!item.name.isNullOrEmpty()) {
                tvName.text = item.name
            } else tvName.text = ""
        }
        ivSex.post {
            if (!item.sex.isNullOrEmpty()) {
                // Only the value "1" picks icon_sex1, and any other non-empty value shows
                // icon_sex0; for example, "0" or "2" both get icon_sex0.
                var drawable = AppHelper.getDrawable(R.mipmap.icon_sex0)
                if (item.sex == "1") drawable = AppHelper.getDrawable(R.mipmap.icon_sex1)
                ivSex.setImageDrawable(drawable)
            } else ivSex.setImageDrawable(null)
        }
        tvFTime.post {
            if (!item.createTime.isNullOrEmpty()) {
                tvFTime.text = StarUtil.setTimeD(item.createTime!!)
            } else tvFTime.text = ""
        }
        tvLocal.post {
            if (!item.location.isNullOrEmpty()) {
                tvLocal.text = item.location
            } else tvLocal.text = ""
        }
        tvTxt.post {
            item.apply {
                // A row with no text swaps tvTxt for the viewZ spacer, so exactly one of the two
                // is visible.
                if (!item.content.isNullOrEmpty()) {
                    visible(tvTxt)
                    gone(viewZ)
                    tvTxt.text = item.content
                } else {
                    gone(tvTxt)
                    visible(viewZ)
                }
            }

        }
        // This step runs at once rather than posted. An empty or null URL makes the picture
        // invisible, not gone, so the card keeps its size.
        item.apply {
            if (pictureUrl?.isNotEmpty() == true) {
                visible(ivBigPic)
                FileSetUtil.setWebPic(ivBigPic, pictureUrl!!)
            } else {
                invisible(ivBigPic)
            }
        }
        // The voice player and its play-count block are hidden together but keep their space, so
        // rows with and without audio line up the same way.
        clPlayV.post {
            if (!item.voiceUrl.isNullOrEmpty()) {
                visible(clPlayV)
                visible(llcContentB)
            } else {
                invisible(clPlayV)
                invisible(llcContentB)
            }
        }
        tvNum.post {
            item.apply {
                // A null voiceTime leaves tvNum unchanged; for example, a value of 12 shows "12s".
                if (voiceTime != null) {
                    tvNum.text = "${voiceTime.toString()}s"
                }
            }

        }
        tvPlayN.post {
            item.apply {
                // A null count is written back into the item as 0, not only displayed. This gives
                // the like callbacks below a number to add to or take from.
                if (playVoiceCount == null) playVoiceCount = 0
                tvPlayN.text = StarUtil.setNumString(playVoiceCount!!)
            }
        }
        tvLike.post {
            item.apply {
                if (likeCount == null) likeCount = 0
                tvLike.text = StarUtil.setNumString(likeCount!!)
            }
        }

        ivLike.post {
            val drawable = AppHelper.getDrawable(R.mipmap.icon_like)
            ivLike.setImageDrawable(if (item.liked) AppHelper.getDrawable(R.mipmap.icon_like1) else drawable)
        }
        tvP.post {
            item.apply {
                if (commentCount == null) commentCount = 0
                tvP.text = StarUtil.setNumString(commentCount!!)
            }
        }
        // Taps do nothing unless the user is logged in. The current liked flag decides whether to
        // send unlike or like. Each result adjusts the count only if the flag actually flips; for
        // example, unliked with 4 likes becomes liked with 5. Then the row is redrawn from the
        // changed item.
        llcContentLike.setOnClickListener {
            if (!AppHelper.isLogin()) return@setOnClickListener
            if (item.liked) {
                NetUtils.unLikeWorks(item.id, object : NetUtils.OnUnLike {
                    override fun get() {
                        llcContentLike.post {
                            if (item.liked) item.likeCount = item.likeCount!! - 1
                            item.liked = false
                            // The row is found again by the item rather than by the holder
                            // position, because the list may have shifted while the request was
                            // pending. Rebinding runs convert() again, which redraws the count and
                            // the heart.
                            notifyItemChanged(getItemPosition(item))
                        }
                    }
                })
            } else {
                NetUtils.likeWorks(item.id, object : NetUtils.OnLike {
                    override fun get() {
                        llcContentLike.post {
                            if (!item.liked) item.likeCount = item.likeCount!! + 1
                            item.liked = true
                            notifyItemChanged(getItemPosition(item))
                        }
                    }
                })
            }
        }
        // A tap is ignored while anything is playing. Otherwise the static play icon gives way to
        // the Lottie animation, and the item is marked beenPlayed. A play is recorded for the
        // author and the work, and voiceUrl is streamed after a fixed server prefix.
        clPlayV.setOnClickListener {
            if (AudioPlayer.getInstance().isPlaying) return@setOnClickListener
            ivPlayB.post {
                gone(ivPlayB)
                visible(lavPlay)
                lavPlay.playAnimation()
                item.beenPlayed = true
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                }
                NetUtils.addLaoNum(item.userCode)
                NetUtils.clickPlay(PlayForm(item.id, CommonLib.userID))
                AudioPlayer.getInstance().startPlay("http://audio.example:10001/" + item.voiceUrl,
                    object : AudioPlayer.Callback {
                        // The icon and animation are restored whether or not playback succeeded.
                        // The change is posted so the view updates run on the view's thread.
                        override fun onCompletion(success: Boolean?) {
                            ivPlayB.post {
                                visible(ivPlayB)
                                gone(lavPlay)
                                lavPlay.cancelAnimation()
                            }
                        }
                    })
            }
        }
        // Opens the author's page with userCode; a null or empty code makes the tap do nothing.
        cvHead.setOnClickListener {
            if (item.userCode != null) {
                if (!item.userCode.isNullOrEmpty()) {
                    ARouter.to(MineActivity::class.java, item.userCode!!)
                }
            }
        }
        cvBig.setOnClickListener {
            // With no picture the card only keeps its space: nothing opens and nothing is counted.
            if (item.pictureUrl.isNullOrEmpty()) return@setOnClickListener
            // Opening the picture records the same author count and play event as starting the
            // voice clip.
            NetUtils.addLaoNum(item.userCode)
            NetUtils.clickPlay(PlayForm(item.id, CommonLib.userID))
            BigImageViewPagerUtils.toShow(item.pictureUrl!!)
        }
        // The comment area and the text both open IndexActivity with the whole item.
        llcContentP.setOnClickListener {
            ARouter.to(IndexActivity::class.java, item)
        }
        tvTxt.setOnClickListener {
            ARouter.to(IndexActivity::class.java, item)
        }
    }

}
