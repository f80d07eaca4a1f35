/*
 * Shows the signed-in user's liked works as a paged list, ten records per page, by POSTing a JSON
 * form to a like-list endpoint. Each response is handled on the RecyclerView's UI thread through
 * post, where a refresh replaces the list and any other load appends to it. A scroll listener
 * passes positions to nextPageTrigger, which calls getMore only while the server reports more
 * pages than the current one. Pull-to-refresh resets the page counter and the trigger position
 * before reloading, and EventBus messages update like and comment counts of loaded items without
 * refetching.
 */
package cn.xz.hl.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.xz.hl.R
import cn.xz.hl.adapter.VoiceListAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetWorkForm
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.MineWork
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.databinding.ActivityLikeBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.nextPageTrigger

import com.google.gson.Gson

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class LikeActivity : BaseActivity<ActivityLikeBinding>(R.layout.activity_like, true) {
    var mAdapter: VoiceListAdapter? = null
    /**
     * One-based number of the page most recently requested; stepped back by one when a load of
     * that page fails.
     */
    private var mCurrent = 1
    /**
     * Position last returned by nextPageTrigger; set back to 0 on refresh or after a failed page
     * so the trigger can fire again.
     */
    private var mLastPosition = 0
    /**
     * Total page count from the last response, not a flag; it stays 0 until a response arrives, so
     * getMore does nothing before then.
     */
    private var hasMore = 0

    override fun initData() {
        initRv()
        initNet(false)
    }

    private fun initNet(isRefresh: Boolean) {
        // netData keeps the page number in effect at call time, so a late response for an older
        // page can be told apart from the page now wanted.
        val netData = GetWorkForm(CommonLib.userID, 0, mCurrent, 10)
        val toJson = Gson().toJson(netData)
        val toRequestBody = toJson.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://api.example:9999/works/likeList",
            toRequestBody,
            object : OkHttpUtil.RequestSuccess<MineWork> {
                override fun success(data: MineWork?) {
                    if (data?.data != null && mAdapter != null) {
                        // Posting runs the adapter changes on the view's UI thread.
                        mDataBind.rvList.post {
                            val voiceData = data.data
                            if (isRefresh) {
                                mAdapter!!.setList(voiceData!!.records)
                            } else if (netData.current == mCurrent) {
                                mAdapter!!.addData(voiceData!!.records)
                            }
                            hasMore = voiceData!!.pages
                        }
                    }
                }

                // The rollback applies only to a non-refresh load that is still the latest
                // request.
                override fun error() {
                    // A failed page is asked for again by the next scroll.
                    mDataBind.rvList.post { if (!isRefresh && netData.current == mCurrent) { mCurrent--; mLastPosition = 0 } }
                }
            },
            MineWork::class.java)
    }

    fun getMore() {
        // With hasMore = 5, page 4 advances to 5 because 5 >= 5, while at page 5 the check 5 >= 6
        // fails and loading stops.
        if (hasMore >= mCurrent + 1) {
            mCurrent += 1
            initNet(false)
        }
    }

    override fun initEvent() {
        mDataBind.srLayout.setOnRefreshListener { refreshLayout ->
            mDataBind.lavRefresh.playAnimation()
            // The animation is cancelled after 1100 ms, just after finishRefresh(1000) ends the
            // refresh state.
            mDataBind.lavRefresh.postDelayed({
                mDataBind.lavRefresh.cancelAnimation()
            }, 1100)
            // Both counters reset before initNet(true), so the refresh asks for page 1 and its
            // result replaces the list.
            mCurrent = 1
            mLastPosition = 0
            initNet(true)
            refreshLayout.finishRefresh(1000)
        }
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        mDataBind.tvTitle.setOnClickListener {
            // Tapping the title jumps the list back to its top.
            mDataBind.rvList.scrollToPosition(0)
        }
    }

    private fun initRv() {
        val layoutManager = LinearLayoutManager(this)
        mAdapter = VoiceListAdapter(isMine = true)

        mDataBind.rvList.layoutManager = layoutManager
        mDataBind.rvList.adapter = mAdapter

        (mDataBind.rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mDataBind.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any exception from the cast or the trigger check is printed and ignored, so
                // scrolling continues.
                try {
                    // Load the next page once the third-to-last item becomes visible
                    val lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    // mLastPosition keeps the trigger point, so repeated onScrolled calls before
                    // the list grows don't request the same page more than once.
                    mAdapter!!.nextPageTrigger(3, lastVisibleItemPosition, mLastPosition)?.let {
                        mLastPosition = it
                        getMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when (message.messageTag) {
            "LIKED_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mDataBind.rvList.post {
                        if (data.workID != null) {
                            var pos: Int? = null
                            var lItem: MCBean? = null
                            // The whole list is scanned; if two items share the id, the last one
                            // wins.
                            mAdapter!!.data.forEachIndexed { index, bean ->
                                if (bean.id == data.workID) {
                                    pos = index
                                    lItem = bean
                                }
                            }
                            if (lItem != null && pos != null) {
                                // Counts change only when the liked state actually flips, so a
                                // repeated message does not count the same like twice.
                                if (lItem!!.liked != data.status) {
                                    if (data.status) {
                                        lItem!!.likeCount = lItem!!.likeCount!! + 1
                                    } else if (lItem!!.likeCount!! - 1 >= 0) {
                                        lItem!!.likeCount = lItem!!.likeCount!! - 1
                                    }
                                    lItem!!.liked = data.status
                                    mAdapter!!.notifyItemChanged(pos!!)
                                }
                            }
                        }
                    }
                }
            }

            "TAKE_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mDataBind.rvList.post {
                        if (data.workID != null) {
                            var pos: Int? = null
                            var lItem: MCBean? = null
                            mAdapter!!.data.forEachIndexed { index, bean ->
                                if (bean.id == data.workID) {
                                    pos = index
                                    lItem = bean
                                }
                            }
                            if (lItem != null && pos != null) {
                                // No state is compared here, so each message moves the comment
                                // count by one: up when status is true, down otherwise, never
                                // below zero.
                                if (data.status) {
                                    lItem!!.commentCount = lItem!!.commentCount!! + 1
                                } else if (lItem!!.commentCount!! - 1 >= 0) {
                                    lItem!!.commentCount = lItem!!.commentCount!! - 1
                                }
                                mAdapter!!.notifyItemChanged(pos!!)
                            }
                        }
                    }
                }
            }
        }
    }
}
