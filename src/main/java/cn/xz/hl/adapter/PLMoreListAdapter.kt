/*
 * Binds each reply in a comment thread to a list row and wires its reply, delete and avatar
 * actions. Replying is offered only to logged-in users: it opens PutPLDialog, builds a ReplyForM
 * from this row's ids plus the current user's id, sends it through NetUtils.putReply and appends
 * the returned reply to the list. Deleting opens DeletePlDialog and removes the row once
 * NetUtils.putDeleteReply reports back. Both network callbacks go through View.post, so the
 * adapter data changes on the main thread. Tapping the avatar opens MineActivity for the replier's
 * code.
 */
package cn.xz.hl.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView

import cn.xz.hl.R
import cn.xz.hl.activity.MineActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.ReplyDataList
import cn.xz.hl.bean.ReplyForM
import cn.xz.hl.dialog.DeletePlDialog
import cn.xz.hl.dialog.PutPLDialog
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * mActivity provides the fragment manager for the reply dialog and is passed into it; the delete
 * dialog uses BaseApplication.currentActivity instead.
 */
class PLMoreListAdapter(private var mActivity: AppCompatActivity) : BaseQuickAdapter<ReplyDataList, BaseViewHolder>(R.layout.item_more_pl_list) {
    override fun convert(holder: BaseViewHolder, item: ReplyDataList) {
        val cvHead = holder.getView<CardView>(R.id.cv_head)
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName1 = holder.getView<TextView>(R.id.tv_name1)
        val tvName2 = holder.getView<TextView>(R.id.tv_name2)
        val tvTxt = holder.getView<TextView>(R.id.tv_txt)
        val tvLocal = holder.getView<TextView>(R.id.tv_local)
        val tvHf = holder.getView<TextView>(R.id.tv_hf)
        val tvDel = holder.getView<TextView>(R.id.tv_del)

        // Time and content are written only when the field is non-empty, so a missing field leaves
        // the view as it was; a missing avatar or name is cleared, so no other user's shows.
        val replyHeadPic = item.replyHeadPic
        if (replyHeadPic != null && replyHeadPic.isNotEmpty()) {
            FileSetUtil.setWebPic(ivHead, replyHeadPic)
        } else ivHead.setImageDrawable(null)
        val replyName = item.replyName
        if (replyName != null && replyName.isNotEmpty()) {
            tvName1.text = replyName
        } else tvName1.text = ""
        val quitReplyName = item.quitReplyName
        if (quitReplyName != null && quitReplyName.isNotEmpty()) {
            tvName2.text = quitReplyName
        } else tvName2.text = ""
        val createTime = item.createTime
        if (createTime != null && createTime.isNotEmpty()) {
            val time = StarUtil.setTimeD(createTime)
            val location = item.location
            if (location != null && location.isNotEmpty()) {
                // The location follows the formatted time after a single space; with no location,
                // only the time is shown.
                tvLocal.text = "$time $location"
            } else tvLocal.text = time
        }
        if (item.content != null) {
            tvTxt.text = item.content
        }

        // The delete action is only offered on the current user's own replies
        if (item.replyCode != null && item.replyCode == CommonLib.userID) {
            tvDel.visible()
        } else tvDel.gone()
        tvHf.setOnClickListener { v: View ->
            if (AppHelper.isLogin() && BaseApplication.currentActivity != null) {
                // The dialog listener captures this bound item, so the ids it sends belong to the
                // row that was tapped.
                val dialog = PutPLDialog.newInstance(
                    object : PutPLDialog.OnClickListener {
                        override fun onYes(content: String, location: String) {
                            // The row's worksId, commentId, replyCode and id must all be non-null
                            // here, because each `!!` throws at the moment the user confirms.
                            val reply = ReplyForM(
                                item.worksId!!,
                                item.commentId!!,
                                item.replyCode!!,
                                CommonLib.userID,
                                content,
                                location, item.id!!
                            )

                            NetUtils.putReply(reply, object : NetUtils.OnReply {
                                override fun get(b: ReplyDataList) {
                                    // addData appends at the end of the list, so a new reply
                                    // appears last rather than under the row it answers.
                                    v.post { addData(b) }
                                }
                            })
                        }
                    }, mActivity
                )
                dialog.show(
                    mActivity.supportFragmentManager,
                    "PutPLDialog333333"
                )
            }
        }
        // Unlike replying, this does not check login; the button is visible only on the current
        // user's own replies.
        tvDel.setOnClickListener { v: View ->

            if (BaseApplication.currentActivity != null) {
                val dialog = DeletePlDialog.newInstance(object : DeletePlDialog.OnClickListener {
                    override fun onYes() {

                        NetUtils.putDeleteReply(item.id!!, object : NetUtils.OnDeleteReply {
                            override fun get() {
                                v.post {
                                    // remove(item) looks up the item's current position, so it
                                    // still finds the row after earlier rows have shifted;
                                    // notifyDataSetChanged then rebinds every row.
                                    remove(item)
                                    notifyDataSetChanged()
                                }
                            }
                        })
                    }
                })
                // The dialog is hosted by whichever activity BaseApplication.currentActivity holds
                // at tap time, cast to AppCompatActivity.
                dialog.show(
                    (BaseApplication.currentActivity as AppCompatActivity?)!!.supportFragmentManager,

                    "DeletePlDialog421444"
                )
            }
        }
        cvHead.setOnClickListener {
            if (item.replyCode != null) {
                val replyCode = item.replyCode

                // Only a non-empty replyCode navigates; it is passed to ARouter.to as the argument
                // for MineActivity.
                if (replyCode != null && replyCode.isNotEmpty()) {
                    ARouter.to(MineActivity::class.java, replyCode)
                }
            }
        }
    }

}
