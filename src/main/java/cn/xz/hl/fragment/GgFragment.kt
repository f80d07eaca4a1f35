/*
 * Shows a vertically paged feed of recommended works, loaded page by page from a POST endpoint.
 * initData builds the list before the first request, because responses are dropped while mAdapter
 * is null. Scrolling near the end calls getMore, which appends the next page; pull-to-refresh and
 * becoming visible with an empty list reset mCurrent and mLastPosition and replace the data.
 * EventBus messages patch like and comment counts of a loaded work in place, always through posts
 * to the list's UI queue.
 */
package cn.xz.hl.fragment

import android.util.Log

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.xz.hl.R
import cn.xz.hl.adapter.GgAdapter
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.IndexWorkForm
import cn.xz.hl.bean.MineWork
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.databinding.FragmentGgBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.nextPageTrigger

import com.google.gson.Gson

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class GgFragment : BaseFragment<FragmentGgBinding>(R.layout.fragment_gg, true) {

    var mAdapter: GgAdapter? = null

    /**
     * Value from the last nextPageTrigger call that fired; 0 means none yet, and each reset or
     * failed load sets it back to 0 so a load can fire again.
     */
    private var mLastPosition = 0
    /**
     * Page number of the newest request, starting at 1; getMore raises it before requesting and a
     * failed append lowers it again.
     */
    private var mCurrent = 1
    override fun initData() {
        setList()
        initNet(true)
    }

    private fun initNet(refresh: Boolean) {
        // form keeps the page number as it was at call time, so the callbacks can compare it with
        // mCurrent to see whether a later request or reset has moved on.
        val form = IndexWorkForm(mCurrent, userCode = CommonLib.userID)
        val json = Gson().toJson(form)
        OkHttpUtil.toPost(
            "http://api.example:9999/works/recommendList",
            json.toRequestBody("application/json".toMediaTypeOrNull()),
            object : OkHttpUtil.RequestSuccess<MineWork> {
                override fun success(data: MineWork?) {
                    if (data?.data != null) {
                        if (mAdapter != null) {
                            mBinding.rvList.post {
                                // A refresh replaces the whole list. Otherwise the records of page
                                // mCurrent are appended; a page asked for before a refresh is dropped.
                                if (refresh) {
                                    mAdapter!!.setList(data.data!!.records)
                                } else if (form.current == mCurrent) {
                                    mAdapter!!.addData(data.data!!.records)
                                }
                            }
                        }
                    }
                }

                // With mCurrent 4 when page 4 fails, mCurrent returns to 3 and mLastPosition to 0,
                // so the next trigger requests page 4 again; a failed refresh changes nothing.
                override fun error() {
                    // A failed page is asked for again by the next scroll.
                    mBinding.rvList.post { if (!refresh && form.current == mCurrent) { mCurrent--; mLastPosition = 0 } }
                }

            },
            MineWork::class.java
        )
    }

    /**
     * Must run before any response arrives, since success needs mAdapter; it also turns off change
     * animations so the count updates in initEventBus redraw a row without a cross-fade.
     */
    private fun setList() {
        // The snap helper settles each fling on a single item, so the feed moves one work at a
        // time.
        val pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper.attachToRecyclerView(mBinding.rvList)
        val layoutManager = LinearLayoutManager(context)
        mAdapter = GgAdapter()
        mBinding.rvList.layoutManager = layoutManager
        mBinding.rvList.adapter = mAdapter
        (mBinding.rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    override fun initEvent() {
        mBinding.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any exception here, such as from a null mAdapter, is only printed.
                try {
                    val lastVisibleItemPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    Log.e("TAG", "onScrolled:232321321---- " + lastVisibleItemPosition + "--" + (mAdapter!!.itemCount - 3))
                    // onScrolled fires many times per gesture, so the mLastPosition check lets one
                    // list length trigger only one load. With 20 items, the next page is requested
                    // when item 15 or a later one is the last visible one.
                    mAdapter!!.nextPageTrigger(5, lastVisibleItemPosition, mLastPosition)?.let {
                        mLastPosition = it
                        Log.e("TAG", "onScrolled:232321321---- 获取更多")
                        getMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
        // The animation stops after 1100 ms and the indicator finishes after 1000 ms, whenever the
        // response arrives.
        mBinding.srLayout.setOnRefreshListener {
            mBinding.lavRefresh.playAnimation()
            mBinding.lavRefresh.postDelayed({
                mBinding.lavRefresh.cancelAnimation()
            }, 1100)
            mCurrent = 1
            mLastPosition = 0
            initNet(true)
            it.finishRefresh(1000)
        }
    }

    /**
     * With mCurrent 2, page 3 is requested and appended on success.
     */
    fun getMore() {
        mCurrent++
        initNet(false)
    }

    fun onTop() {
        mBinding.rvList.scrollToPosition(0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads only when the list is empty, for example after a failed first request; before
        // setList runs, mAdapter is null and nothing is requested.
        if (isVisibleToUser) {
            if (mAdapter != null) {
                if (mAdapter!!.data.isEmpty()) {
                    mCurrent = 1
                    mLastPosition = 0
                    initNet(true)
                }
            }
        }
    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when (message.messageTag) {
            "LIKED_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mBinding.rvList.post {
                        if (data.workID != null) {
                            // findLast picks the last item with the matching id, so if a work
                            // appears twice only the later copy is updated.
                            val findLast =
                                mAdapter!!.data.withIndex().findLast { (_, x) -> x.id == data.workID }
                            if (findLast != null) {
                                if (findLast.value != null) {
                                    if (findLast.index != null) {
                                        // 更新点赞数
                                        if (findLast.value.liked != data.status) {
                                            // Counts change only when the liked flag really flips,
                                            // so a repeated message is ignored. Unliking at
                                            // likeCount 0 gives -1, which fails the check, so the
                                            // count stays 0 while liked still becomes false.
                                            if (data.status) {
                                                findLast.value.likeCount = findLast.value.likeCount!!.plus(1)
                                            } else {
                                                if (findLast.value.likeCount!!.minus(1) >= 0) {
                                                    findLast.value.likeCount = findLast.value.likeCount!!.minus(1)
                                                }
                                            }
                                            findLast.value.liked = data.status
                                            mAdapter!!.notifyItemChanged(findLast.index)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "TAKE_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    mBinding.rvList.post {
                        if (data.workID != null) {
                            val findLast =
                                mAdapter!!.data.withIndex().findLast { (_, x) -> x.id == data.workID }
                            if (findLast != null) {
                                if (findLast.value != null) {
                                    // No previous state is compared here, so each TAKE_UP message
                                    // moves commentCount by one: true adds one, false subtracts
                                    // one but never below 0.
                                    if (findLast.index != null) {
                                        // 更新评论数
                                        if (data.status) {
                                            findLast.value.commentCount = findLast.value.commentCount!!.plus(1)
                                        } else {
                                            if (findLast.value.commentCount!!.minus(1) >= 0) {
                                                findLast.value.commentCount = findLast.value.commentCount!!.minus(1)
                                            }
                                        }
                                        mAdapter!!.notifyItemChanged(findLast.index)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
