/*
 * Binds each MCBean to one row of a voice-post list: author header, text, optional picture, a
 * voice play control, and counts for plays, likes and comments. All work happens in convert. It
 * fills views either directly or through post, which defers the update until after the current
 * layout pass. It also attaches click handlers that open a more dialog, toggle likes through
 * NetUtils, start playback on the shared AudioPlayer, or route to other activities. The like
 * handlers change the bound item and then request a rebind, so convert runs again and redraws from
 * the new state.
 */
package cn.xz.hl.adapter

import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.xz.hl.R
import cn.xz.hl.activity.IndexActivity
import cn.xz.hl.activity.MineActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.PlayForm
import cn.xz.hl.dialog.MoreDialog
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

import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.util.EventBusUtils

/**
 * canGo decides whether tapping the avatar opens the user page. upData decides whether like
 * changes are broadcast over EventBus, and being an internal var, it can be switched after
 * construction.
 */
class VoiceListAdapter constructor(private var canGo: Boolean = true, internal var upData: Boolean = false, downLoad: Boolean = false, isMine: Boolean = false, type: Int = 0) :
    BaseQuickAdapter<MCBean, BaseViewHolder>(R.layout.item_voice_list, null) {
    /**
     * Rows are recycled, so every branch below either sets or hides each view rather than leaving
     * it untouched.
     */
    override fun convert(holder: BaseViewHolder, item: MCBean) {
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val cvHead = holder.getView<CardView>(R.id.cv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val ivSex = holder.getView<ImageView>(R.id.iv_sex)
        val tvFTime = holder.getView<TextView>(R.id.tv_f_time)
        val tvLocal = holder.getView<TextView>(R.id.tv_local)
        val tvTitle = holder.getView<TextView>(R.id.tv_title)
        val cvPic = holder.getView<CardView>(R.id.cv_pic)
        val ivFPic = holder.getView<ImageView>(R.id.iv_f_pic)

        val ivBg = holder.getView<ImageView>(R.id.iv_bg)
        val clPlayV = holder.getView<ConstraintLayout>(R.id.cl_play_v)
        val ivPlayB = holder.getView<ImageView>(R.id.iv_play_b)
        val lavPlay = holder.getView<LottieAnimationView>(R.id.lav_play)
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val llcContentB = holder.getView<LinearLayoutCompat>(R.id.llc_content_b)

        val tvPlayN = holder.getView<TextView>(R.id.tv_play_n)
        val tvLike = holder.getView<TextView>(R.id.tv_like)
        val llcContentLike = holder.getView<LinearLayoutCompat>(R.id.llc_content_like)
        val ivLike = holder.getView<ImageView>(R.id.iv_like)
        val llcContentP = holder.getView<LinearLayoutCompat>(R.id.llc_content_p)
        val tvP = holder.getView<TextView>(R.id.tv_p)

        // The background is first cleared and hidden, then shown only for a non-empty showSkin, so
        // a recycled row never keeps another item's skin.
        ivBg.post {
            ivBg.gone()
            ivBg.setImageDrawable(null)
            if (item.showSkin != null) {
                item.showSkin?.let {
                    if (it.isNotEmpty()) {
                        ivBg.visible()
                        FileSetUtil.setBgWebPic(ivBg, it)
                    }
                }
            }
        }
        // A null or empty head, name, sex, time or location clears that view, so a reused row shows
        // nothing of the item it held before.
        if (item.headPic != null) {
            item.headPic?.let {
                if (it.isNotEmpty()) {
                    FileSetUtil.setWebPic(ivHead, it)
                } else ivHead.setImageDrawable(null)
            }
        } else ivHead.setImageDrawable(null)
        if (item.name != null) {
            item.name?.let {
                if (it.isNotEmpty()) {
                    tvName.text = item.name
                } else tvName.text = ""
            }
        } else tvName.text = ""
        if (item.sex != null) {
            item.sex?.let {
                if (it.isNotEmpty()) {
                    // Only "1" selects icon_sex1; any other non-empty value, such as "0" or "2",
                    // gets icon_sex0.
                    ivSex.setImageDrawable(if (it == "1") AppHelper.getDrawable(R.mipmap.icon_sex1) else AppHelper.getDrawable(R.mipmap.icon_sex0))
                } else ivSex.setImageDrawable(null)
            }
        } else ivSex.setImageDrawable(null)
        tvFTime.post {
            if (item.createTime != null) {
                item.createTime?.let {
                    if (it.isNotEmpty()) {
                        tvFTime.text = StarUtil.setTimeD(it.toString())
                    } else tvFTime.text = ""
                }
            } else tvFTime.text = ""
        }
        tvLocal.post {
            if (item.location != null) {
                item.location?.let {
                    if (it.isNotEmpty()) {
                        tvLocal.text = it
                    } else tvLocal.text = ""
                }
            } else tvLocal.text = ""
        }
        // Empty or null content uses gone, so the title takes no space in the row.
        if (item.content != null) {
            item.content?.let {
                if (it.isNotEmpty()) {
                    tvTitle.visible()
                    tvTitle.text = item.content
                } else {
                    tvTitle.gone()
                }
            }
        } else {
            tvTitle.gone()
        }
        if (item.pictureUrl != null) {
            item.pictureUrl?.let {
                if (it.isNotEmpty()) {
                    cvPic.visible()
                    FileSetUtil.setWebPic(ivFPic, it)
                } else {
                    cvPic.gone()
                }
            }
        } else {
            cvPic.gone()
        }
        // invisible rather than gone keeps the play area's space reserved, so rows with and
        // without voice keep the same layout height.
        clPlayV.post {
            if (!item.voiceUrl.isNullOrEmpty()) {
                clPlayV.visible()
                llcContentB.visible()
            } else {
                clPlayV.invisible()
                llcContentB.invisible()
            }
        }
        tvNum.post {
            if (item.voiceTime != null) {
                // For example, a voiceTime of 15 shows as "15s".
                tvNum.text = "${item.voiceTime}s"
            }
        }
        tvPlayN.post {
            // A null count is written back to the item as 0, so the !! here and the like
            // arithmetic below never meet null; StarUtil.setNumString formats the shown number.
            if (item.playVoiceCount == null) {
                item.playVoiceCount = 0
            }
            tvPlayN.text = StarUtil.setNumString(item.playVoiceCount!!)
        }
        tvLike.post {
            if (item.likeCount == null) {
                item.likeCount = 0
            }
            tvLike.text = StarUtil.setNumString(item.likeCount!!)
        }

        ivLike.post { ivLike.setImageDrawable(if (item.liked) AppHelper.getDrawable(R.mipmap.icon_like1) else AppHelper.getDrawable(R.mipmap.icon_like)) }
        tvP.post {
            if (item.commentCount == null) {
                item.commentCount = 0
            }
            tvP.text = StarUtil.setNumString(item.commentCount!!)
        }


        // The dialog opens only while BaseApplication has a current activity, whose fragment
        // manager hosts it; it receives the current user id, the item id and false.
        holder.getView<View>(R.id.view_more).setOnClickListener {
            if (BaseApplication.currentActivity != null) {
                MoreDialog.newInstance(
                    CommonLib.userID,
                    item.id,
                    false,
                    object : MoreDialog.OnClickListener {
                        override fun onYes() {
                        }
                    }).show((BaseApplication.currentActivity as AppCompatActivity).supportFragmentManager, "MoreDialog")
            }
        }
        // Taps do nothing unless the user is logged in; the current liked flag picks unlike or
        // like.
        llcContentLike.setOnClickListener {
            if (AppHelper.isLogin()) {
                if (item.liked) {
                    NetUtils.unLikeWorks(item.id, object : NetUtils.OnUnLike {
                        override fun get() {
                            llcContentLike.post {
                                // The count changes only if the flag actually flips. For example,
                                // liked with 5 likes: the callback gives 4 and liked false; a
                                // repeated callback sees liked false and leaves 4.
                                if (item.liked) item.likeCount = item.likeCount!! - 1
                                item.liked = false
                                // getItemPosition returns the index in the data list, while
                                // notifyItemChanged takes an adapter position that counts headers,
                                // so with one header, data index 2 becomes 3.
                                notifyItemChanged(getItemPosition(item) + headerLayoutCount)
                                // Other screens receive the item id and its new liked state so
                                // they can update their own copies.
                                if (upData) EventBusUtils.postEvent(EventBusMessage("LIKED_UP", UPWorkData(item.id, false)))
                            }
                        }
                    })
                } else {
                    NetUtils.likeWorks(item.id, object : NetUtils.OnLike {
                        override fun get() {
                            llcContentLike.post {
                                // Mirrors the unlike branch: the count rises by one only when the
                                // item was not yet liked.
                                if (!item.liked) item.likeCount = item.likeCount!! + 1
                                item.liked = true
                                notifyItemChanged(getItemPosition(item) + headerLayoutCount)
                                if (upData) EventBusUtils.postEvent(EventBusMessage("LIKED_UP", UPWorkData(item.id, true)))
                            }
                        }
                    })
                }
            }
        }
        // A tap is ignored while anything is playing, so the stop inside the posted block only
        // acts if playback began between the tap and that block running.
        clPlayV.setOnClickListener {
            if (AudioPlayer.getInstance().isPlaying) return@setOnClickListener
                ivPlayB.post {
                    Log.e("TAG", "convert: 声音播放969人人0w31232100-点播播放")
                    ivPlayB.gone()
                    lavPlay.visible()
                    lavPlay.playAnimation()
                    // Marks the item as heard so this state remains on the bound object.
                    item.beenPlayed = true
                    if (AudioPlayer.getInstance().isPlaying) {
                        Log.e("TAG", "convert: 声音播放969人人0w31232100-当前正在播放，关闭")
                        AudioPlayer.getInstance().stopPlay()
                    }
                    // The listen and the click are reported to the server before playback starts.
                    NetUtils.addLaoNum(item.userCode)
                    NetUtils.clickPlay(PlayForm(item.id, CommonLib.userID))
                    // voiceUrl is treated as a path appended to a fixed media host; on completion
                    // the play icon returns and the animation stops, whatever the success value.
                    AudioPlayer.getInstance().startPlay("http://media.example:10001/" + item.voiceUrl, object :
                        AudioPlayer.Callback {
                        override fun onCompletion(success: Boolean?) {
                            Log.e("TAG", "convert: 声音播放969人人0w31232100-播放结束")
                            ivPlayB.post {
                                ivPlayB.visible()
                                lavPlay.gone()
                                lavPlay.cancelAnimation()
                            }
                        }
                    })
                }
        }
        cvHead.setOnClickListener {
            // The user page opens only when canGo is set and userCode is non-null and non-empty;
            // it is given that code.
            item.userCode?.let {
                if (canGo && it.isNotEmpty()) {
                    ARouter.to(MineActivity::class.java, it)
                }
            }
        }
        // The card is gone whenever pictureUrl is null or empty, so it can only be tapped when the
        // !! below has a value; the tap also counts as a listen and click.
        cvPic.setOnClickListener {
            NetUtils.addLaoNum(item.userCode)
            NetUtils.clickPlay(PlayForm(item.id, CommonLib.userID))
            BigImageViewPagerUtils.toShow(item.pictureUrl!!)
        }
        // The comment area and the whole row both open IndexActivity with this item.
        llcContentP.setOnClickListener { ARouter.to(IndexActivity::class.java, item) }
        holder.itemView.setOnClickListener { ARouter.to(IndexActivity::class.java, item) }
    }
}
