/*
 * Shows the user's messages as a paged list. initData builds the list and loads page 1. The scroll
 * listener requests later pages while hasMore, the server's page count, exceeds mCurrent.
 * Pull-to-refresh resets mCurrent and mLastPosition to their start values and replaces the list
 * with page 1. Each response also updates hasMore. A long press opens a delete dialog that removes
 * the item from the adapter on confirm.
 */
package cn.xz.hl.activity

import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import cn.xz.hl.adapter.SystemAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.MsgDataList
import cn.xz.hl.bean.MsgEntity
import cn.xz.hl.bean.MsgFrom
import cn.xz.hl.databinding.ActivitySystemBinding
import cn.xz.hl.dialog.DelSysDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.nextPageTrigger
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class SystemActivity : BaseActivity<ActivitySystemBinding>(R.layout.activity_system){


    private var mAdapter: SystemAdapter?= null

    /**
     * Passed to nextPageTrigger on each scroll and replaced by its non-null result; reset to 0 on
     * refresh.
     */
    private var mLastPosition = 0
    private var mCurrent = 1
    /**
     * Holds the total page count from the last response, not a flag; it is 0 until a response
     * arrives, so getMore loads nothing before then.
     */
    private var hasMore = 0

    override fun initData() {
        // Announces this screen to event subscribers with the key EVENT_MINE_HIDE_H and the value
        // false.
        EventBusUtils.postEvent(EventBusMessage("EVENT_MINE_HIDE_H", false))
        initRv()
        initNet(false)
    }


    private fun initRv(){
        val manager = LinearLayoutManager(this)

        mAdapter = SystemAdapter()
        mDataBind.rvList.layoutManager = manager
        mDataBind.rvList.adapter = mAdapter

        // Returning true consumes the long press.
        mAdapter?.setOnItemLongClickListener { adapter, view, position ->

            val bean = adapter.data[position] as MsgDataList

            val itemID = bean.id!!

            val dialog = DelSysDialog.newInstance(itemID, object : DelSysDialog.OnClickListener {
                override fun onYes() {
                    // The removal is posted to the list view and followed by a full data-set
                    // refresh.
                    mDataBind.rvList.post {
                        mAdapter!!.remove(bean)
                        adapter.notifyDataSetChanged()
                    }
                }
            })
            dialog.show(supportFragmentManager, "2345678jj")


            true
        }

        mDataBind.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Any exception thrown while checking the scroll position is printed, and
                // scrolling carries on.
                try {
                    val lastVisibleItemPosition = (recyclerView.layoutManager!! as LinearLayoutManager).findLastVisibleItemPosition()
                    Log.e("TAG", "onScrolled:232321321---- ${lastVisibleItemPosition}--${mAdapter!!.itemCount - 3}")

                    // load the next page when the third-to-last item becomes visible
                    mAdapter!!.nextPageTrigger(3, lastVisibleItemPosition, mLastPosition)?.let {
                        mLastPosition = it
                        Log.e("TAG", "onScrolled:232321321---- 获取更多")
                        getMore()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        })

    }

    fun getMore() {
        // With 3 pages and mCurrent at 2, 3 >= 3 holds, so page 3 loads; at mCurrent 3 the check 3
        // >= 4 fails and loading stops.
        if (hasMore >= mCurrent + 1) {
            mCurrent++
            initNet(false)
        }
    }

    private fun initNet(isRefresh: Boolean){
        // Captures the page number at call time, so the response can later be checked against the
        // current page.
        val postMsg = MsgFrom(CommonLib.userID, mCurrent)

        val json = Gson().toJson(postMsg)


        OkHttpUtil.toPost("http://api.example:9999/message/getMessage", json.toRequestBody("application/json".toMediaTypeOrNull()),object : OkHttpUtil.RequestSuccess<MsgEntity>{
            override fun success(data: MsgEntity?) {

                if (data?.data != null){
                    mDataBind.tvTitle.post {
                        if (mAdapter != null){
                            // Appended pages are kept only if their page is still current. If a
                            // page-2 request is pending when a refresh sets mCurrent to 1, its
                            // reply (2 ≠ 1) is dropped. Refresh replies replace the list
                            // unconditionally.
                            if (isRefresh) mAdapter!!.setList(data.data!!.records) else if (postMsg.current == mCurrent) mAdapter!!.addData(data.data!!.records)
                        }
                        hasMore = data.data!!.pages
                    }
                }

            }

            // A failure leaves the list unchanged and mCurrent at the requested page.
            override fun error() {

            }

        }, MsgEntity::class.java)
    }

    override fun initEvent() {

        mDataBind.viewBack.setOnClickListener { finish() }

        mDataBind.srLayout.setOnRefreshListener {
            // The animation stops after 1100 ms and the refresh indicator after 1000 ms; both
            // timers run separately from the request.
            mDataBind.lavRefresh.playAnimation()
            mDataBind.lavRefresh.postDelayed({
                mDataBind.lavRefresh.cancelAnimation()
            }, 1100)

            mCurrent = 1
            mLastPosition = 0
            initNet(true)
            it.finishRefresh(1000)
        }

    }

}
