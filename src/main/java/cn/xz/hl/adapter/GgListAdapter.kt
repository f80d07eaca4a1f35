/*
 * Binds a list of MCBean posts into RecyclerView rows that show the author's head picture, name,
 * sex icon, post time, location, text, an optional picture and voice clip, and counts for plays,
 * likes and comments. The posts live in mList: clearList, addList and setList change it and redraw
 * the whole list, and onBindViewHolder reads one post per row from it. Most field updates are
 * posted to their view, so they run after the bind returns. Row clicks call NetUtils, AudioPlayer,
 * ARouter and BigImageViewPagerUtils, and a like result changes the bean in place and redraws only
 * that row.
 */
package cn.xz.hl.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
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

class GgListAdapter(private val context: Context) :
    RecyclerView.Adapter<GgListAdapter.ViewHolder>() {
    /**
     * Starts empty. setList keeps the caller's own list object rather than a copy, and getList
     * hands back this same list, so any change made through either reference shows up after the
     * next notify.
     */
    private var mList = ArrayList<MCBean>()

    /**
     * Every list change redraws all rows with notifyDataSetChanged, even when addList only
     * appends.
     */
    fun clearList() {
        this.mList.clear()
        notifyDataSetChanged()
    }

    /**
     * Appends after the current items. Duplicates are kept, and the like handlers' indexOf then
     * finds only the first equal entry.
     */
    fun addList(list: ArrayList<MCBean>) {
        this.mList.addAll(list)
        notifyDataSetChanged()
    }

    fun setList(list: ArrayList<MCBean>) {
        this.mList = list
        notifyDataSetChanged()
    }

    fun getList(): ArrayList<MCBean> {
        return this.mList
    }

    /**
     * Looks up each child view once when the row is created, so binding only reads these fields.
     * Each cast throws during creation if item_gg_layout_list lacks the id or uses another view
     * type.
     */
    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var ivHead: ImageView
        lateinit var tvName: TextView
        lateinit var ivSex: ImageView
        lateinit var cvBig: CardView
        lateinit var tvFTime: TextView
        lateinit var tvLocal: TextView
        lateinit var tvTxt: TextView
        lateinit var tvNum: TextView
        lateinit var ivPlayB: ImageView
        lateinit var llcContentB: LinearLayoutCompat
        lateinit var ivBigPic: ImageView
        lateinit var tvPlayN: TextView
        lateinit var tvLike: TextView
        lateinit var ivLike: ImageView
        lateinit var tvP: TextView
        lateinit var clPlayV: ConstraintLayout
        lateinit var viewZ: View
        lateinit var llcContentLike: LinearLayoutCompat
        lateinit var llcContentP: LinearLayoutCompat
        lateinit var cvHead: CardView
        lateinit var lavPlay: LottieAnimationView

        init {
            this.cvHead = itemView.findViewById<View>(R.id.cv_head) as CardView
            this.ivHead = itemView.findViewById<View>(R.id.iv_head) as ImageView
            this.tvName = itemView.findViewById<View>(R.id.tv_name) as TextView
            this.ivSex = itemView.findViewById<View>(R.id.iv_sex) as ImageView
            this.cvBig = itemView.findViewById<View>(R.id.cv_big) as CardView
            this.tvFTime = itemView.findViewById<View>(R.id.tv_f_time) as TextView
            this.tvLocal = itemView.findViewById<View>(R.id.tv_local) as TextView
            this.ivBigPic = itemView.findViewById<View>(R.id.iv_big_pic) as ImageView
            this.tvTxt = itemView.findViewById<View>(R.id.tv_txt) as TextView
            this.tvNum = itemView.findViewById<View>(R.id.tv_num) as TextView
            this.lavPlay = itemView.findViewById<View>(R.id.lav_play) as LottieAnimationView
            this.ivPlayB = itemView.findViewById<View>(R.id.iv_play_b) as ImageView
            this.llcContentB =
                itemView.findViewById<View>(R.id.llc_content_b) as LinearLayoutCompat
            this.tvPlayN = itemView.findViewById<View>(R.id.tv_play_n) as TextView
            this.tvLike = itemView.findViewById<View>(R.id.tv_like) as TextView
            this.ivLike = itemView.findViewById<View>(R.id.iv_like) as ImageView
            this.llcContentLike =
                itemView.findViewById<View>(R.id.llc_content_like) as LinearLayoutCompat
            this.clPlayV = itemView.findViewById<View>(R.id.cl_play_v) as ConstraintLayout
            this.tvP = itemView.findViewById<View>(R.id.tv_p) as TextView
            this.llcContentP = itemView.findViewById<View>(R.id.llc_content_p) as LinearLayoutCompat
            // viewZ stays a plain View because only its visibility changes, always opposite to
            // tvTxt.
            this.viewZ = itemView.findViewById<View>(R.id.view_z)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_gg_layout_list, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Reads by layoutPosition, not the position argument. The lambdas below capture this bean,
        // so a later click acts on the item the row showed when it was bound.
        val bean = this.mList[holder.layoutPosition]
        // Null and empty strings clear the view, so a recycled row does not keep the previous
        // item's picture or text.
        holder.ivHead.post {
            if (bean.headPic != null) {
                if (bean.headPic!!.isNotEmpty()) {
                    FileSetUtil.setWebPic(holder.ivHead, bean.headPic!!)
                } else holder.ivHead.setImageDrawable(null)
            } else holder.ivHead.setImageDrawable(null)
        }
        holder.tvName.post {
            if (bean.name != null) {
                if (bean.name!!.isNotEmpty()) {
                    holder.tvName.text = bean.name
                } else holder.tvName.text = ""
            } else holder.tvName.text = ""
        }
        // A sex of "1" shows icon_sex1 and any other non-empty value shows icon_sex0. Null or
        // empty clears the image.
        holder.ivSex.post {
            if (bean.sex != null) {
                if (bean.sex!!.isNotEmpty()) {
                    var drawable = AppHelper.getDrawable(R.mipmap.icon_sex0)
                    if (bean.sex == "1") {
                        drawable = AppHelper.getDrawable(R.mipmap.icon_sex1)
                    }
                    holder.ivSex.setImageDrawable(drawable)
                } else holder.ivSex.setImageDrawable(null)
            } else holder.ivSex.setImageDrawable(null)
        }
        holder.tvFTime.post {
            if (bean.createTime != null) {
                if (bean.createTime!!.isNotEmpty()) {
                    holder.tvFTime.text = StarUtil.setTimeD(bean.createTime!!)
                } else holder.tvFTime.text = ""
            } else holder.tvFTime.text = ""
        }
        holder.tvLocal.post {
            if (bean.location != null) {
                if (bean.location!!.isNotEmpty()) {
                    holder.tvLocal.text = bean.location
                } else holder.tvLocal.text = ""
            } else holder.tvLocal.text = ""
        }
        // The text and viewZ are shown one at a time. Non-empty content shows the text and hides
        // viewZ; null or empty content does the reverse.
        holder.tvTxt.post {
            if (bean.content != null) {
                if (bean.content!!.isNotEmpty()) {
                    visible(holder.tvTxt)
                    gone(holder.viewZ)
                    holder.tvTxt.text = bean.content
                } else {
                    gone(holder.tvTxt)
                    visible(holder.viewZ)
                }
            } else {
                gone(holder.tvTxt)
                visible(holder.viewZ)
            }
        }
        // This runs directly, unlike the posted updates around it. A missing picture uses
        // invisible rather than gone, so it keeps its space in the layout.
        if (bean.pictureUrl != null) {
            if (bean.pictureUrl!!.isNotEmpty()) {
                visible(holder.ivBigPic)
                FileSetUtil.setWebPic(holder.ivBigPic, bean.pictureUrl!!)
            } else {
                invisible(holder.ivBigPic)
            }

        } else {
            invisible(holder.ivBigPic)
        }
        // Null or empty voiceUrl makes the voice block invisible, so the row keeps the same height
        // as rows with audio.
        holder.clPlayV.post {
            if (bean.voiceUrl != null) {
                if (bean.voiceUrl!!.isNotEmpty()) {
                    visible(holder.clPlayV)
                    visible(holder.llcContentB)
                } else {
                    invisible(holder.clPlayV)
                    invisible(holder.llcContentB)
                }
            } else {
                invisible(holder.clPlayV)
                invisible(holder.llcContentB)
            }

        }
        // A voiceTime of 12 shows as "12s". A null value leaves the text as it was.
        holder.tvNum.post {
            if (bean.voiceTime != null) {
                holder.tvNum.text = "${bean.voiceTime}s"
            }
        }
        holder.tvPlayN.post {
            // A null count is written back into the bean as 0 before formatting, so the like
            // handlers can later adjust likeCount with !!.
            if (bean.playVoiceCount == null) {
                bean.playVoiceCount = 0
            }
            holder.tvPlayN.text = StarUtil.setNumString(bean.playVoiceCount!!)
        }
        holder.tvLike.post {
            if (bean.likeCount == null) {
                bean.likeCount = 0
            }
            holder.tvLike.text = StarUtil.setNumString(bean.likeCount!!)
        }
        // liked true shows icon_like1 and false shows icon_like.
        holder.ivLike.post {
            var drawable = AppHelper.getDrawable(R.mipmap.icon_like)
            if (bean.liked) {
                drawable = AppHelper.getDrawable(R.mipmap.icon_like1)
            }
            holder.ivLike.setImageDrawable(drawable)
        }
        holder.tvP.post {
            if (bean.commentCount == null) {
                bean.commentCount = 0
            }
            holder.tvP.text = StarUtil.setNumString(bean.commentCount!!)
        }
        // Only logged-in users send a request, and otherwise the tap does nothing. The current
        // liked flag picks unlike or like. The count and flag change only in the callback, which
        // is posted to the UI thread.
        holder.llcContentLike.setOnClickListener {
            if (AppHelper.isLogin()) {
                if (bean.liked) {
                    NetUtils.unLikeWorks(bean.id, object : NetUtils.OnUnLike {
                        override fun get() {
                            holder.llcContentLike.post {
                                // Re-checking liked stops two quick taps from subtracting twice.
                                // With a like count of 5, the first callback drops it to 4 and
                                // clears liked. The second callback sees liked false and leaves it
                                // at 4.
                                if (bean.liked) bean.likeCount = bean.likeCount!! - 1
                                bean.liked = false
                                // Looks the bean up again because the list may have shifted since
                                // the bind, so the bind-time position is not reused.
                                notifyItemChanged(mList.indexOf(bean))
                            }
                        }
                    })
                } else {
                    NetUtils.likeWorks(bean.id, object : NetUtils.OnLike {
                        override fun get() {
                            holder.llcContentLike.post {
                                // The same guard as in unlike: only the first like callback adds
                                // one.
                                if (!bean.liked) bean.likeCount = bean.likeCount!! + 1
                                bean.liked = true
                                notifyItemChanged(mList.indexOf(bean))
                            }
                        }
                    })
                }
            }
        }
        // A tap while any clip is playing is ignored. The stopPlay below is reached only if
        // playback starts between this check and the posted block.
        holder.clPlayV.setOnClickListener {
            if (AudioPlayer.getInstance().isPlaying) return@setOnClickListener
            holder.ivPlayB.post {
                gone(holder.ivPlayB)
                visible(holder.lavPlay)
                holder.lavPlay.playAnimation()
                // Marks the bean as played and reports the play to the server before the audio
                // starts. The Lottie animation replaces the play icon until onCompletion swaps
                // them back, whatever success value it receives.
                bean.beenPlayed = true
                if (AudioPlayer.getInstance().isPlaying) {
                    AudioPlayer.getInstance().stopPlay()
                }
                NetUtils.addLaoNum(bean.userCode)
                NetUtils.clickPlay(PlayForm(bean.id, CommonLib.userID))
                // voiceUrl is treated as a path and appended to a fixed server base.
                AudioPlayer.getInstance()
                    .startPlay("http://files.example:10001/" + bean.voiceUrl, object :
                        AudioPlayer.Callback {
                        override fun onCompletion(success: Boolean?) {
                            holder.ivPlayB.post {
                                visible(holder.ivPlayB)
                                gone(holder.lavPlay)
                                holder.lavPlay.cancelAnimation()
                            }
                        }
                    })
            }
        }
        // Opens the author's MineActivity only when userCode is non-empty.
        holder.cvHead.setOnClickListener {
            if (bean.userCode != null) {
                if (bean.userCode!!.isNotEmpty()) {
                    ARouter.to(MineActivity::class.java, bean.userCode!!)
                }
            }
        }
        holder.cvBig.setOnClickListener {
            // With no picture the card only keeps its space: nothing opens and nothing is counted.
            if (bean.pictureUrl.isNullOrEmpty()) return@setOnClickListener
            // A picture tap is counted the same way as a voice play, with addLaoNum and clickPlay,
            // before the viewer opens.
            NetUtils.addLaoNum(bean.userCode)
            NetUtils.clickPlay(PlayForm(bean.id, CommonLib.userID))
            BigImageViewPagerUtils.toShow(bean.pictureUrl!!)
        }
        // The comment area and the text body both open IndexActivity with the whole bean.
        holder.llcContentP.setOnClickListener {
            ARouter.to(IndexActivity::class.java, bean)
        }
        holder.tvTxt.setOnClickListener {
            ARouter.to(IndexActivity::class.java, bean)
        }
    }

    /**
     * The count comes straight from mList, so it matches whatever list setList last installed.
     */
    override fun getItemCount(): Int {
        return this.mList.size
    }
}
