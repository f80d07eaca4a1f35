/*
 * Shows a paged list of works in a RecyclerView, loading page 1 on setup, on pull-to-refresh and
 * when the fragment becomes visible with an empty list, and further pages as the user scrolls near
 * the end. mCurrent holds the page last requested and mLastPosition the scroll position that last
 * triggered a load; each refresh resets both before asking for page 1 again. Responses are applied
 * through rvList.post, and a next-page response whose page no longer matches mCurrent is dropped.
 * Event-bus messages tagged LIKED_UP and TAKE_UP change a matching item's like or comment count in
 * place and redraw only that row.
 */
package cn.xz.hl.fragment

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.xz.hl.R
import cn.xz.hl.adapter.VoiceListAdapter
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.IndexWorkForm
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.MineWork
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.databinding.FragmentSellBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.nextPageTrigger
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class NewFragment : BaseFragment<FragmentSellBinding>(R.layout.fragment_sell, true) {

    private var mAdapter: VoiceListAdapter? = null
    /**
     * Filled from the RecyclerView on the first scroll event rather than from the local manager in
     * setList.
     */
    private var layoutManager: LinearLayoutManager? = null
    /**
     * Zero means no load has been triggered for the current list; it is passed to nextPageTrigger
     * to suppress repeat requests.
     */
    private var mLastPosition = 0
    /**
     * One-based page number of the last request; getMore raises it before asking and error lowers
     * it again.
     */
    private var mCurrent = 1

    override fun initData() {
        setList()
        getData(true)
    }

    private fun setList() {
        val manager = LinearLayoutManager(context)
        mAdapter = VoiceListAdapter()
        mBinding.rvList.layoutManager = manager
        mBinding.rvList.adapter = mAdapter

        (mBinding.rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        mBinding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The casts and the non-null assertion on mAdapter can throw here; the exception
                // is printed and later scroll events still run.
                try {
                    if (layoutManager == null) {
                        layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    }
                    if (layoutManager != null) {
                        val lastPosition: Int = layoutManager!!.findLastVisibleItemPosition()
                        // Fires once per list length, so repeated scroll events before the list
                        // grows don't request the same page again.
                        // Load the next page once the fifth-from-last item or a later one comes into view
                        mAdapter!!.nextPageTrigger(5, lastPosition, mLastPosition)?.let {
                            // Remembering the trigger position stops further loads until the
                            // list grows and a new fifth-from-last item appears.
                            mLastPosition = it
                            getMore()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun initEvent() {
        // The animation runs for 1.1 s and the refresh header closes after 1 s, whether or not the
        // request has returned by then.
        mBinding.srLayout.setOnRefreshListener {
            mBinding.lavRefresh.playAnimation()
            mBinding.lavRefresh.postDelayed(
                { mBinding.lavRefresh.cancelAnimation() },
                1100
            )
            // Resetting here means a next-page request still in flight, say for page 3, fails the
            // form.current == mCurrent check when it returns.
            mCurrent = 1
            mLastPosition = 0
            getData(true)
            it.finishRefresh(1000)
        }
    }

    private fun getData(isRefresh: Boolean) {
        // The form keeps the page number from this call, so the callbacks can compare it with
        // whatever mCurrent has become by then.
        val form = IndexWorkForm(
            current = mCurrent,
            userCode = CommonLib.userID
        )
        val param = Gson().toJson(form)
        val requestBody = param.toRequestBody("application/json".toMediaTypeOrNull())
        // The body is the form as JSON, and the response is parsed as MineWork.
        OkHttpUtil.toPost(
            "http://api.example:9999/works/newList",
            requestBody,
            object : OkHttpUtil.RequestSuccess<MineWork> {
                override fun success(data: MineWork?) {
                    // If the response or its data is null, nothing changes and the list stays as
                    // it was.
                    data?.data?.let {
                        if (mAdapter == null) {
                            return
                        }
                        mBinding.rvList.post {
                            // A refresh replaces the whole list, while a next-page load appends to
                            // it; a page asked for before a refresh is dropped.
                            if (isRefresh) {
                                mAdapter!!.setList(it.records)
                            } else if (form.current == mCurrent) {
                                mAdapter!!.addData(it.records)
                            }
                        }
                    }
                }

                // For a current next-page failure, mCurrent steps back, e.g. from 3 to 2, and
                // mLastPosition clears, so the next trigger asks for page 3 again; a failed
                // refresh leaves the list untouched.
                override fun error() {
                    // A failed page is asked for again by the next scroll.
                    mBinding.rvList.post { if (!isRefresh && form.current == mCurrent) { mCurrent--; mLastPosition = 0 } }
                }
            },
            MineWork::class.java
        )
    }

    fun getMore() {
        mCurrent++
        getData(false)
    }

    /**
     * Jumps straight to the first row without a smooth scroll.
     */
    fun onTop(){
        mBinding.rvList.scrollToPosition(0)
    }

    /**
     * Reloads only after initData has created the adapter and only when the list is still empty,
     * for example after a failed first load.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser && mAdapter != null) {
            if (mAdapter!!.data.isEmpty()) {
                mCurrent = 1
                mLastPosition = 0
                getData(true)
            }
        }
    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when (message.messageTag) {
            "LIKED_UP" -> {
                // The message body is cast to UPWorkData and the item is looked up by workID.
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mBinding.rvList.post {
                        data.workID?.let {
                            val list = mAdapter!!.data as ArrayList<MCBean>
                            var mc: MCBean? = null
                            var position: Int? = null
                            // If several items share the id, the last match is the one that gets
                            // updated.
                            list.forEachIndexed { index, mcBean ->
                                if (mcBean.id == data.workID) {
                                    position = index
                                    mc = mcBean
                                }
                            }
                            // The check against liked keeps a repeated message with the same
                            // status from counting twice; e.g. liked true and status true changes
                            // nothing.
                            if (mc != null && position != null &&
                                mc!!.liked != data.status
                            ) {
                                if (data.status) {
                                    mc!!.likeCount = mc!!.likeCount!!.plus(1)
                                } else {
                                    // The guard keeps the count from going below zero: a count of
                                    // 0 stays 0.
                                    if (mc!!.likeCount!!.minus(1) >= 0) {
                                        mc!!.likeCount = mc!!.likeCount!!.minus(1)
                                    }
                                }
                                mc!!.liked = data.status
                                // Change animations are turned off for this list, so the row
                                // redraws without a crossfade.
                                mAdapter!!.notifyItemChanged(position!!)
                            }
                        }
                    }
                }
            }
            "TAKE_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mBinding.rvList.post {
                        data.workID?.let {
                            val list = mAdapter!!.data as ArrayList<MCBean>
                            var mc: MCBean? = null
                            var position: Int? = null
                            list.forEachIndexed { index, mcBean ->
                                if (mcBean.id == data.workID) {
                                    position = index
                                    mc = mcBean
                                }
                            }
                            // There is no state check here, so each message moves the comment
                            // count by one: up when status is true, down to no lower than zero
                            // when it is false.
                            if (mc != null && position != null) {
                                if (data.status) {
                                    mc!!.commentCount = mc!!.commentCount!!.plus(1)
                                } else {
                                    if (mc!!.commentCount!!.minus(1) >= 0) {
                                        mc!!.commentCount = mc!!.commentCount!!.minus(1)
                                    }
                                }
                                mAdapter!!.notifyItemChanged(position!!)
                            }
                        }
                    }
                }
            }
        }
    }


}
