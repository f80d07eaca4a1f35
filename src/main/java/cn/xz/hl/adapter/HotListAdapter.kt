/*
 * Binds each MCBean post into an item_hot_list row: avatar, name, sex icon, time, place, text,
 * picture, voice clip, and play, like and comment counts. convert fills the views from the item,
 * then attaches click handlers that act on that same item object. Likes and plays change the bean
 * itself, and the row is redrawn from it through notifyItemChanged. Several bindings are queued
 * with View.post, so they run later on the main thread. Liking goes through NetUtils callbacks,
 * playback through the shared AudioPlayer, and navigation through ARouter.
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
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.PlayForm
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.dialog.MoreDialog
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.EventBusUtils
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
 * canGo decides whether tapping the avatar opens the author's profile; upData decides whether like
 * changes are also posted as LIKED_UP events through EventBusUtils.
 */
class HotListAdapter constructor(private var canGo: Boolean = true, var upData: Boolean = false) :
    BaseQuickAdapter<MCBean, BaseViewHolder>(R.layout.item_hot_list) {
    /**
     * Runs for every bound position, including recycled holders, so most branches both set and
     * clear their view; otherwise a recycled row would keep the previous post's avatar, name or
     * sex icon.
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



        // The skin background is first hidden and emptied, then shown only when showSkin is
        // non-empty; since this is posted, it runs after the direct bindings below.
        ivBg.post {
            gone(ivBg)
            ivBg.setImageDrawable(null)
            if (item.showSkin != null && item.showSkin!!.isNotEmpty()) {
                visible(ivBg)
                FileSetUtil.setBgWebPic(ivBg, item.showSkin!!)
            }
        }
        if (item.headPic != null && item.headPic!!.isNotEmpty()) {
            FileSetUtil.setWebPic(ivHead, item.headPic!!)
        } else ivHead.setImageDrawable(null)

        if (item.name != null && item.name!!.isNotEmpty()) {
            tvName.text = item.name
        } else tvName.text = ""
        // A sex of "1" selects icon_sex1 and any other non-empty value, such as "0", selects
        // icon_sex0; null or empty clears the icon.
        if (item.sex != null && item.sex!!.isNotEmpty()) {
            val sex = AppHelper.getDrawable(R.mipmap.icon_sex0)
            ivSex.setImageDrawable(
                if (item.sex == "1") AppHelper.getDrawable(
                    R.mipmap.icon_sex1
                ) else sex
            )
        } else ivSex.setImageDrawable(null)
        // StarUtil.setTimeD formats createTime; a missing time leaves the label empty.
        tvFTime.post {
            if (item.createTime != null && item.createTime!!.isNotEmpty()) {
                tvFTime.text = StarUtil.setTimeD(item.createTime.toString())
            } else tvFTime.text = ""
        }
        tvLocal.post {
            if (item.location != null && item.location!!.isNotEmpty()) {
                tvLocal.text = item.location
            } else tvLocal.text = ""
        }
        // Empty content collapses the title with gone, so it takes no space in the row.
        if (item.content != null && item.content!!.isNotEmpty()) {
            visible(tvTitle)
            tvTitle.text = item.content
        } else {
            gone(tvTitle)
        }

        if (item.pictureUrl != null && item.pictureUrl!!.isNotEmpty()) {
            visible(cvPic)
            FileSetUtil.setWebPic(ivFPic, item.pictureUrl!!)
        } else {
            gone(cvPic)
        }
        // Without a voiceUrl, the play control and its counters become invisible rather than gone,
        // so they still reserve their space in the layout.
        clPlayV.post {
            if (item.voiceUrl != null && item.voiceUrl!!.isNotEmpty()) {
                visible(clPlayV)
                visible(llcContentB)
            } else {
                invisible(clPlayV)
                invisible(llcContentB)
            }
        }
        // A voiceTime of 12 shows "12s"; when voiceTime is null the text is left as it is.
        tvNum.post {
            if (item.voiceTime != null) {
                tvNum.text = item.voiceTime.toString() + "s"
            }
        }
        // A null play count is written back into the item as 0, so later !! reads on the same bean
        // do not throw; StarUtil.setNumString formats the value.
        tvPlayN.post {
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
        // liked selects icon_like1; otherwise icon_like is shown.
        ivLike.post {
            val drawable = AppHelper.getDrawable(R.mipmap.icon_like)
            ivLike.setImageDrawable(if (item.liked) AppHelper.getDrawable(R.mipmap.icon_like1) else drawable)
        }
        tvP.post {
            if (item.commentCount == null) {
                item.commentCount = 0
            }
            tvP.text = StarUtil.setNumString(item.commentCount!!)
        }
        // Opens MoreDialog for this post and user on the current activity, which the cast requires
        // to be an AppCompatActivity; with no current activity the tap does nothing.
        holder.getView<ImageView>(R.id.view_more).setOnClickListener {
            if (BaseApplication.currentActivity != null) {
                val dialog = MoreDialog.newInstance(
                    CommonLib.userID,
                    item.id,
                    false,
                    object : MoreDialog.OnClickListener {
                        override fun onYes() {
                        }
                    }
                )
                dialog.show(
                    ((BaseApplication.currentActivity) as AppCompatActivity)
                        .supportFragmentManager, "MoreDialog"
                )
            }
        }


        // Taps are ignored when logged out. The current liked flag picks unlike or like, and the
        // item changes only inside the server callback, which is posted back to the view.
        llcContentLike.setOnClickListener {
            if (AppHelper.isLogin()) {
                if (item.liked) {
                    NetUtils.unLikeWorks(item.id, object : NetUtils.OnUnLike {
                        override fun get() {
                            llcContentLike.post {
                                // The count drops only while the flag still says liked, so a
                                // repeated callback cannot subtract twice; for example, likeCount
                                // 5 and liked true become 4 and false, and a second run leaves 4.
                                if (item.liked) item.likeCount = item.likeCount!! - 1
                                item.liked = false
                                // getItemPosition gives the index in data, so headerLayoutCount is
                                // added to reach the adapter position once header rows are
                                // counted.
                                notifyItemChanged(getItemPosition(item) + headerLayoutCount)
                                if (upData) {
                                    EventBusUtils.postEvent(
                                        EventBusMessage(
                                            "LIKED_UP", UPWorkData(
                                                item.id, false
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    })
                } else {
                    NetUtils.likeWorks(item.id, object : NetUtils.OnLike {
                        override fun get() {
                            llcContentLike.post {
                                // This mirrors the unlike path: likeCount 5 with liked false
                                // becomes 6 and true.
                                if (!item.liked) item.likeCount = item.likeCount!! + 1
                                item.liked = true
                                notifyItemChanged(getItemPosition(item) + headerLayoutCount)
                                if (upData) {
                                    EventBusUtils.postEvent(
                                        EventBusMessage(
                                            "LIKED_UP", UPWorkData(
                                                item.id, true
                                            )
                                        )
                                    )
                                }
                            }
                        }
                    })
                }
            }
        }
        clPlayV.setOnClickListener {
            // Ignore taps while a voice is already playing
            if (AudioPlayer.getInstance().isPlaying) {
                return@setOnClickListener
            }
            // Swaps the static play icon for the Lottie animation and marks the item as played
            // before audio starts.
            ivPlayB.post {
                Log.e("TAG", "convert: 声音播放969人人0w31232100-点播播放")
                gone(ivPlayB)
                visible(lavPlay)
                lavPlay.playAnimation()
                item.beenPlayed = true
                if (AudioPlayer.getInstance().isPlaying) {
                    Log.e("TAG", "convert: 声音播放969人人0w31232100-当前正在播放，关闭")
                    AudioPlayer.getInstance().stopPlay()
                }
                // Reports the author's counter and the play click to the server through NetUtils
                // before playback begins.
                NetUtils.addLaoNum(item.userCode)
                NetUtils.clickPlay(PlayForm(item.id, CommonLib.userID))
                // voiceUrl is appended as a path to a fixed media host. The completion callback
                // ignores its success flag and always restores the play icon and stops the
                // animation.
                AudioPlayer.getInstance()
                    .startPlay(
                        "http://media.example:10001/" + item.voiceUrl,
                        object : AudioPlayer.Callback {
                            override fun onCompletion(success: Boolean?) {
                                Log.e("TAG", "convert: 声音播放969人人0w31232100-播放结束")
                                ivPlayB.post {
                                    visible(ivPlayB)
                                    gone(lavPlay)
                                    lavPlay.cancelAnimation()
                                }
                            }
                        })
            }
        }

        cvHead.setOnClickListener {
            // If canGo is false or userCode is missing, the tap does nothing.
            if (canGo && item.userCode != null && item.userCode!!.isNotEmpty()) {
                ARouter.to(MineActivity::class.java, item.userCode!!)
            }
        }
        // A picture tap reports the same author and play counters as a voice play, then opens the
        // full-screen image viewer on pictureUrl.
        cvPic.setOnClickListener {
            NetUtils.addLaoNum(item.userCode)
            NetUtils.clickPlay(PlayForm(item.id, CommonLib.userID))
            BigImageViewPagerUtils.toShow(item.pictureUrl!!)
        }
        // The comment area and the whole row both open IndexActivity with this post item.
        llcContentP.setOnClickListener {
            ARouter.to(IndexActivity::class.java, item)
        }
        holder.itemView.setOnClickListener {
            ARouter.to(IndexActivity::class.java, item)
        }
    }
}
