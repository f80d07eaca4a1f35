/*
 * Shows a paged list of recommended works in a RecyclerView and keeps their like and comment
 * counts in step with app-wide events. initData builds the list and loads page 1. Scrolling near
 * the end raises mCurrent and appends the next page. Pull-to-refresh, or becoming visible with an
 * empty list, resets mCurrent and mLastPosition and starts again from page 1. Each page is posted
 * as JSON, and the returned records replace or extend the adapter data on the view's message
 * queue, while EventBus messages tagged "LIKED_UP" and "TAKE_UP" find an item by id and change its
 * counters in place.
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
import com.scwang.smart.refresh.layout.api.RefreshLayout

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The scroll listener, refresh, visibility and network callbacks all share the adapter, the page
 * counter and the scroll trigger, so every restart from page 1 resets mCurrent and mLastPosition
 * together.
 */
class SellFragment :
    BaseFragment<FragmentSellBinding>(R.layout.fragment_sell, true) {


    private var mAdapter: VoiceListAdapter? = null
    private var layoutManager: LinearLayoutManager? = null
    private var mLastPosition = 0
    /**
     * Page number sent with the next request; it starts at 1 and only grows through getMore until
     * a reload resets it.
     */
    private var mCurrent = 1

    override fun initData() {
        setList()
        getData(true)
    }

    private fun setList() {
        val manager = LinearLayoutManager(context)
        mAdapter = VoiceListAdapter(downLoad = false, isMine = false, type = 3)
        mBinding.rvList.layoutManager = manager
        mBinding.rvList.adapter = mAdapter
        (mBinding.rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        mBinding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    if (layoutManager == null) {
                        // The manager is read from the view on the first scroll and cached; it is
                        // the same LinearLayoutManager that setList installs.
                        layoutManager = recyclerView.layoutManager as LinearLayoutManager
                    }
                    val lastVisibleItemPosition =
                        layoutManager?.findLastVisibleItemPosition()
                    // Load the next page once the fifth-to-last item or a later one becomes visible
                    mAdapter!!.nextPageTrigger(5, lastVisibleItemPosition!!, mLastPosition)?.let {
                        // Remembering the trigger point means repeated scroll callbacks before the
                        // list grows request the next page only once; it is reset to 0 on every
                        // reload from page 1.
                        mLastPosition = it
                        getMore()
                    }
                } catch (e: Exception) {
                    // Any exception here, such as a null position, is only printed, so scrolling
                    // carries on without loading a page.
                    e.printStackTrace()
                }
            }
        })
    }

    override fun initEvent() {
        mBinding.srLayout.setOnRefreshListener { layout: RefreshLayout ->
            mBinding.lavRefresh.playAnimation()
            // The animation is stopped after 1100 ms, a little after the header closes at 1000 ms.
            mBinding.lavRefresh.postDelayed({ mBinding.lavRefresh.cancelAnimation() }, 1100)
            mCurrent = 1
            mLastPosition = 0
            getData(true)
            // The header closes after 1000 ms whether or not the request has returned, because
            // this call is not tied to the network callback.
            layout.finishRefresh(1000)
        }
    }


    private fun getData(isFirst: Boolean) {
        val postForm =
            IndexWorkForm(mCurrent, 0, CommonLib.getUserID())
        OkHttpUtil.toPost(
            "http://api.example:9999/works/recommendList",
            Gson().toJson(postForm).toRequestBody("application/json".toMediaTypeOrNull()),
            object : OkHttpUtil.RequestSuccess<MineWork> {
                override fun success(data: MineWork?) {
                    // Null or empty responses leave the list unchanged, and the error callback
                    // does nothing either.
                    if (data?.data != null) {
                        if (mAdapter != null) {
                            // Updates go through rvList.post so they run on the main thread and
                            // not in the middle of a layout pass.
                            mBinding.rvList.post {
                                // The first page replaces the list; later pages are appended to
                                // it, unless asked for before a refresh.
                                if (isFirst) {
                                    mAdapter!!.setList(data.data!!.records)
                                } else if (postForm.current == mCurrent) {
                                    mAdapter!!.addData(data.data!!.records)
                                }
                            }
                        }
                    }
                }

                override fun error() {}
            },
            MineWork::class.java
        )
    }

    fun getMore() {
        // For example, once page 1 is shown, the scroll trigger raises mCurrent to 2 and requests
        // page 2 to be appended.
        mCurrent++
        getData(false)
    }

    fun onTop() {
        // Jumps straight to the first row with no smooth scroll.
        mBinding.rvList.scrollToPosition(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The list reloads only when the fragment is shown, the adapter exists and it holds no
        // items, so coming back to a filled list keeps its position.
        if (isVisibleToUser && mAdapter != null && mAdapter!!.data.isEmpty()) {
            mCurrent = 1
            mLastPosition = 0
            getData(true)
        }
    }


    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when (message.messageTag) {
            "LIKED_UP" -> {
                // The cast assumes the body is UPWorkData; any other type throws
                // ClassCastException.
                val body = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mBinding.rvList.post {
                        if (body.workID != null) {
                            var found: MCBean? = null
                            var foundPosition: Int? = null
                            // The last item with a matching id wins
                            (mAdapter!!.data as ArrayList<MCBean>).forEachIndexed { index, item ->
                                if (item.id == body.workID) {
                                    foundPosition = index
                                    found = item
                                }
                            }
                            val mcBean = found
                            val position = foundPosition
                            // Events whose status already matches the item's liked flag are
                            // skipped, so a repeated like is not counted twice.
                            if (mcBean != null && position != null && mcBean.liked != body.status) {
                                if (body.status) {
                                    mcBean.likeCount = mcBean.likeCount!! + 1
                                } else {
                                    // A decrement that would go below zero is dropped, so
                                    // likeCount stays at 0 or above.
                                    if (mcBean.likeCount!! - 1 >= 0) {
                                        mcBean.likeCount = mcBean.likeCount!! - 1
                                    }
                                }
                                mcBean.liked = body.status
                                mAdapter!!.notifyItemChanged(position)

                            }
                        }
                    }
                }
            }
            "TAKE_UP" -> {
                val body = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mBinding.rvList.post {
                        if (body.workID != null) {
                            var found: MCBean? = null
                            var foundPosition: Int? = null
                            // The last item with a matching id wins
                            (mAdapter!!.data as ArrayList<MCBean>).forEachIndexed { index, item ->
                                if (item.id == body.workID) {
                                    foundPosition = index
                                    found = item
                                }
                            }
                            val mcBean = found
                            val position = foundPosition
                            // This handler has no status comparison, so each event moves
                            // commentCount by one: true adds a comment, and false removes one down
                            // to a floor of 0.
                            if (mcBean != null && position != null) {
                                if (body.status) {
                                    mcBean.commentCount = mcBean.commentCount!! + 1
                                } else {
                                    if (mcBean.commentCount!! - 1 >= 0) {
                                        mcBean.commentCount = mcBean.commentCount!! - 1
                                    }
                                }
                                // Only the matched row is rebound, so the scroll position and the
                                // other rows are left as they are.
                                mAdapter!!.notifyItemChanged(position)
                            }
                        }
                    }
                }
            }
        }
    }

}
