/*
 * Shows a two-column staggered list of hot works fetched from the server, with pull-to-refresh and
 * load-more as the user scrolls near the end. getData sends one fixed JSON request and either
 * replaces or appends the adapter's items. The canGet flag blocks further load-more calls until
 * that request ends in success or error. initData, refresh, and becoming visible with an empty
 * list all reload with clear set. Event-bus messages update the like or comment count of a
 * matching item in place.
 */
package cn.xz.hl.fragment

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import cn.xz.hl.R
import cn.xz.hl.adapter.HotListAdapter
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.HotWork
import cn.xz.hl.bean.IndexWorkForm
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.databinding.FragmentSellBinding
import cn.xz.hl.net.OkHttpUtil
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class HotFragment : BaseFragment<FragmentSellBinding>(R.layout.fragment_sell, true) {

    private var mAdapter: HotListAdapter? = null

    override fun initData() {
        setList()
        getData(true)
    }

    private fun setList() {
        val layout = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        mAdapter = HotListAdapter()
        mBinding.rvList.layoutManager = layout
        mBinding.rvList.adapter = mAdapter
        (mBinding.rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        // 滑动到接近列表末尾时加载更多
        mBinding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (recyclerView.childCount > 0) {
                    try {
                        val firstVisiblePosition =
                            (recyclerView.getChildAt(0).layoutParams as RecyclerView.LayoutParams).viewAdapterPosition
                        // Loads more once the first child's position passes itemCount - 8; for
                        // example, with 40 items, position 33 triggers it. canGet blocks
                        // overlapping requests, and mLastPosition stops a repeat at the same
                        // position. Any exception, such as a null adapter, is only printed.
                        if (canGet && firstVisiblePosition > mAdapter!!.itemCount - 8 && firstVisiblePosition != mLastPosition) {
                            mLastPosition = firstVisiblePosition
                            canGet = false
                            getMore()
                        }

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    private var mLastPosition = 0 //上次触发加载更多时的位置
    /**
     * False while a load-more request is in flight. getData resets it on both success and error.
     */
    private var canGet = true

    override fun initEvent() {
        mBinding.srLayout.setOnRefreshListener {
            mBinding.lavRefresh.playAnimation()
            // The animation stops after 1100 ms and finishRefresh(1000) closes the header after
            // one second, both regardless of when the request returns.
            mBinding.lavRefresh.postDelayed({
                mBinding.lavRefresh.cancelAnimation()
            }, 1100)
            // Resetting the trigger position lets load-more fire again at positions that were
            // reached before the refresh.
            mLastPosition = 0
            getData(true)
            it.finishRefresh(1000)
        }
    }

    private fun getData(clear: Boolean) {

        // The body is the same for a first load and for load-more, so load-more appends whatever
        // the same request returns.
        val json =
            Gson().toJson(IndexWorkForm(0, 0, CommonLib.getUserID()))
        OkHttpUtil.toPost(
            "http://server.example:9999/works/hotList",
            json.toRequestBody("application/json".toMediaTypeOrNull()),
            object : OkHttpUtil.RequestSuccess<HotWork?> {
                override fun success(data: HotWork?) {
                    canGet = true
                    // A null response or a missing list leaves the items unchanged. The adapter is
                    // changed inside post, so the change runs on the list's UI thread.
                    if (data?.data != null && mAdapter != null) {
                        mBinding.rvList.post {
                            if (clear) {
                                mAdapter!!.setList(data.data!!)
                            } else {
                                mAdapter!!.addData(data.data!!)
                            }
                        }
                    }
                }

                override fun error() {
                    canGet = true
                }
            },
            HotWork::class.java
        )

    }

    fun getMore() {
        getData(false)
    }

    /**
     * Jumps to the top without animation. HomeFragment calls this when its current tab is clicked
     * again.
     */
    fun onTop() {
        mBinding.rvList.scrollToPosition(0)
    }

    /**
     * Reloads when the page becomes visible with an empty list, for example after a failed first
     * load. A non-empty list is kept as it is.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            if (mAdapter != null && mAdapter!!.data.isEmpty()) {
                mLastPosition = 0
                getData(true)
            }
        }
    }

    /**
     * Both tags cast the body to UPWorkData. The lookup keeps the last index whose id equals
     * workID.
     */
    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        if (message.messageTag == "LIKED_UP") {
            val status = message.messageBody as UPWorkData
            if (mAdapter != null) {
                mBinding.rvList.post {
                    if (status.workID != null) {
                        val d = mAdapter!!.data as ArrayList<MCBean>
                        var item: MCBean? = null
                        var i: Int? = null
                        d.forEachIndexed { index, it ->
                            if (it.id == status.workID!!) {
                                i = index
                                item = it
                            }
                        }
                        if (item != null && i != null) {
                            // Counts change only when the liked flag actually flips, so a repeated
                            // message with the same status has no effect. A decrement below zero
                            // is skipped: likeCount 0 with status false stays 0 but still sets
                            // liked to false.
                            if (item!!.liked != status.status) {
                                if (status.status) {
                                    item!!.likeCount = item!!.likeCount!! + 1
                                } else {
                                    if (item!!.likeCount!! - 1 >= 0) {
                                        item!!.likeCount = item!!.likeCount!! - 1
                                    }
                                }
                                item!!.liked = status.status
                                mAdapter!!.notifyItemChanged(i!!)
                            }
                        }
                    }
                }
            }
        } else if (message.messageTag == "TAKE_UP") {
            val status = message.messageBody as UPWorkData
            if (mAdapter != null) {
                mBinding.rvList.post {
                    if (status.workID != null) {
                        val d = mAdapter!!.data as ArrayList<MCBean>
                        var item: MCBean? = null
                        var i: Int? = null
                        d.forEachIndexed { index, it ->
                            if (it.id == status.workID!!) {
                                i = index
                                item = it
                            }
                        }
                        if (item != null && i != null) {
                            // No stored flag is compared here, so each message moves commentCount
                            // by one, with the same floor at zero.
                            if (status.status) {
                                item!!.commentCount = item!!.commentCount!! + 1
                            } else {
                                if (item!!.commentCount!! - 1 >= 0) {
                                    item!!.commentCount = item!!.commentCount!! - 1
                                }
                            }
                            mAdapter!!.notifyItemChanged(i!!)
                        }
                    }
                }
            }
        }
    }

}
