/*
 * Binds each comment row: the avatar, name, text, time with location, a delete action, and a
 * nested reply list that can be collapsed. Tapping "more" posts a page request and fills that
 * row's own PLMoreListAdapter, where page 1 replaces the list and later pages append; collapsing
 * hides the list and resets the shared paging counters. A confirmed reply is sent through
 * NetUtils, then the row's nested list is rebuilt and the new reply goes to its top through
 * insertReply. Network callbacks apply their view changes through View.post, so those changes run
 * on the view's UI thread.
 */
package cn.xz.hl.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import cn.xz.hl.R
import cn.xz.hl.activity.MineActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.CommentDataList
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.ReplyDataList
import cn.xz.hl.bean.ReplyEntity
import cn.xz.hl.bean.ReplyForM
import cn.xz.hl.bean.ReplyFrom
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.dialog.DeletePlDialog
import cn.xz.hl.dialog.PutPLDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class PLListAdapter(private val mActivity: AppCompatActivity) : BaseQuickAdapter<CommentDataList, BaseViewHolder>(R.layout.item_pl_list) {

    /**
     * Points at the nested adapter most recently created by initRv, whichever row created it;
     * insertReply adds to this adapter.
     */
    var mAdapter:PLMoreListAdapter? = null

    /**
     * mCurrent and mPages are shared by all rows, not kept per comment; collapsing any row resets
     * both to 1, and opening a row's replies starts mCurrent again from 1.
     */
    var mCurrent = 1
    var mPages = 1

    override fun convert(holder: BaseViewHolder, item: CommentDataList) {
        val cardHead = holder.getView<CardView>(R.id.cv_head)//头像
        val ivHead = holder.getView<ImageView>(R.id.iv_head)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvTxt = holder.getView<TextView>(R.id.tv_txt)
        val tvLocal = holder.getView<TextView>(R.id.tv_local)
        val llcMore = holder.getView<LinearLayoutCompat>(R.id.llc_more)
        val rvMoreList = holder.getView<RecyclerView>(R.id.rv_more_list)
        // Rows are recycled between comments, so every bind starts with the reply list hidden.
        rvMoreList.gone()
        val tvHfMore = holder.getView<TextView>(R.id.tv_hf_more)
        val tvHfLose = holder.getView<TextView>(R.id.tv_hf_lose)
        val tvHf = holder.getView<TextView>(R.id.tv_hf)
        val tvDel = holder.getView<TextView>(R.id.tv_del)

        // A null or empty avatar clears the image, so a reused view does not keep the previous
        // comment's picture.
        item.headPic?.let {
            if(it.isNotEmpty()){
                FileSetUtil.setWebPic(ivHead,it)
            } else ivHead.setImageDrawable(null)
        } ?: ivHead.setImageDrawable(null)
        item.name?.let {
            if(it.isNotEmpty()){
                tvName.text = item.name
            } else tvName.text = ""
        } ?: run { tvName.text = "" }
        item.content?.let {
            if(it.isNotEmpty()){
                tvTxt.text = item.content
            }
        }
        // The location is appended after a space only when non-empty: formatted time "T" and
        // location "L" give "T L", while a null or empty location leaves just "T".
        item.createTime?.let {
            if(it.isNotEmpty()){
                tvLocal.text = StarUtil.setTimeD(it).let { temp->
                    item.location?.let { local->
                        if(local.isNotEmpty()){
                            "$temp ${item.location}"
                        }else{
                            temp
                        }
                    } ?: temp
                }
            }
        }

        // A null userCode always hides delete; otherwise delete shows only when the code equals
        // the logged-in user's CommonLib.userID.
        if(item.userCode!=null && item.userCode == CommonLib.userID){
            tvDel.visible()
        }else{
            tvDel.gone()
        }

        // A replyNum above zero shows the "more" controls and attaches a fresh, empty nested
        // adapter; zero, a negative count or null hides them.
        item.replyNum?.let {
            if(it>0){
                tvHfMore.visible()
                llcMore.visible()
                initRv(rvMoreList)
            }else{
                tvHfMore.gone()
                llcMore.gone()
            }
        } ?: kotlin.run {
            tvHfMore.gone()
            llcMore.gone()
        }
        tvHf.setOnClickListener {
            // Without a login or a current activity the tap does nothing.
            if(AppHelper.isLogin() && BaseApplication.currentActivity!=null){
                val dialog = PutPLDialog.newInstance(object : PutPLDialog.OnClickListener{
                    override fun onYes(content: String, location: String) {
                        // worksId and userCode are force-unwrapped, so a null in either throws
                        // once the reply is confirmed.
                        val put = ReplyForM(item.worksId!!,item.id,item.userCode!!, CommonLib.userID,content,location)
                        NetUtils.putReply(put, object : NetUtils.OnReply{
                            override fun get(b: ReplyDataList) {
                                tvHf.post {
                                    llcMore.visible()
                                    tvHfLose.visible()
                                    rvMoreList.visible()
                                    // initRv swaps in an empty adapter before the insert, so after
                                    // replying the list shows only the new reply until more pages
                                    // are loaded.
                                    initRv(rvMoreList)
                                    insertReply(b)
                                }
                            }
                        })
                    }
                }, mActivity)
                dialog.show(mActivity.supportFragmentManager,"PutPLDialog333333")
            }
        }
        tvHfMore.setOnClickListener {
            // A hidden list restarts from page 1; a visible one keeps mCurrent, which was already
            // advanced after the last load, so the next page is requested.
            if (rvMoreList.visibility != View.VISIBLE) mCurrent = 1
            initNet(tvHfMore, tvHfLose, rvMoreList, item)
        }

        tvHfLose.setOnClickListener {
            rvMoreList.gone()
            tvHfLose.gone()
            // The counters are shared, so collapsing this row also resets paging for any other row
            // that is open.
            mCurrent = 1
            mPages = 1
            tvHfMore.visible()
        }

        tvDel.setOnClickListener {
            if(BaseApplication.currentActivity!=null){
                val dialog = DeletePlDialog.newInstance(object : DeletePlDialog.OnClickListener {
                    override fun onYes() {
                        NetUtils.putDeletePl(item.id,object : NetUtils.OnDeletePL{
                            override fun get() {
                                tvDel.post {
                                    // The row leaves the adapter first, then the two events report
                                    // the removal: "PL_REMOVE" with 1, and "TAKE_UP" with this
                                    // comment's worksId and false.
                                    remove(item)
                                    notifyDataSetChanged()
                                    EventBusUtils.postEvent(EventBusMessage("PL_REMOVE",1))
                                    EventBusUtils.postEvent(EventBusMessage("TAKE_UP",UPWorkData(item.worksId,false)))
                                }
                            }
                        })
                    }
                })
                // This dialog uses the fragment manager of BaseApplication.currentActivity cast to
                // AppCompatActivity, while the reply dialog uses mActivity.
                dialog.show((BaseApplication.currentActivity as AppCompatActivity).supportFragmentManager,"DeletePlDialog421444")
            }
        }

        cardHead.setOnClickListener {
            val temp = item.userCode
            // The profile opens only for a non-null, non-empty userCode.
            if(temp!=null && temp.isNotEmpty()){
                ARouter.to(MineActivity::class.java,temp)
            }
        }
    }

    private fun initNet(
        tvHfMore: TextView,
        tvHfLose: TextView,
        rv: RecyclerView,
        comment: CommentDataList
    ) {
        // The request carries the works id (forced non-null), the comment id and the page number
        // mCurrent, and is sent as a JSON body.
        val request = ReplyFrom(comment.worksId!!, comment.id, mCurrent)
        val json = Gson().toJson(request)
        OkHttpUtil.toPost(
            "http://api-server.example:9999/reply/getReply",
            json.toRequestBody("application/json".toMediaTypeOrNull()),
            object : OkHttpUtil.RequestSuccess<ReplyEntity> {
                override fun success(data: ReplyEntity?) {
                    data?.let { bean ->
                        bean.data?.let { page ->
                            tvHfLose.post {
                                // The page goes into this row's own nested list, not into the
                                // last one created (mAdapter), which may belong to another row.
                                (rv.adapter as? PLMoreListAdapter)?.let { adapter ->
                                    if (mCurrent == 1) adapter.setList(page.records) else adapter.addData(page.records)
                                    tvHfLose.visible()
                                    rv.visible()
                                    // With pages = 3: the first load replaces the list and moves
                                    // mCurrent from 1 to 2, the second appends and moves it to 3,
                                    // and the third appends, sees 3 == 3 and hides "more".
                                    mPages = page.pages
                                    // "More" stays visible, asking for the next page, until the
                                    // current page equals the page count from the response.
                                    if (mCurrent == mPages) {
                                        tvHfMore.gone()
                                    } else mCurrent++
                                }
                            }
                        }
                    }
                }

                // Failures are ignored, so the row's views and paging counters stay as they were.
                override fun error() {

                }
            }, ReplyEntity::class.java
        )
    }

    fun insertReply(b: ReplyDataList) {
        // Inserts at position 0; if no nested adapter has been created yet, nothing happens.
        mAdapter?.addData(0,b)
    }

    /**
     * Each call builds a new layout manager and adapter, dropping whatever list the RecyclerView
     * held before.
     */
    fun initRv(rv: RecyclerView){
        val manager = LinearLayoutManager(mActivity)
        mAdapter = PLMoreListAdapter(mActivity)
        rv.layoutManager = manager
        rv.adapter = mAdapter
    }
}
