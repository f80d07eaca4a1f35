/*
 * Shows the current user's orders in a paged RecyclerView, filtered by a status tab. initData sets
 * up the list and loads page 1 of all orders. Scrolling near the end calls getMore, which advances
 * mCurrent and calls initNet while hasMore allows it. Each reply is applied on the UI thread and
 * appended only if its status still equals nowStatus, so replies for a tab the user has left are
 * dropped. changeTab clears the list, resets paging and reloads page 1.
 */
package cn.xz.hl.activity

import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import cn.xz.hl.adapter.OrderListAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.GetOrderForm
import cn.xz.hl.bean.OrderEntity
import cn.xz.hl.databinding.ActivityOrderBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.nextPageTrigger
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class OrderActivity : BaseActivity<ActivityOrderBinding>(R.layout.activity_order) {
    override fun initData() {
        initRv()
        initNet(-1)
    }

    /**
     * nowStatus is set before the request goes out, so the callback can compare its own captured
     * status against the latest tab.
     */
    private fun initNet(status:Int) {
        nowStatus = status
        // Status -1 means all orders and is sent as a null status; 0, 1 and 2 are sent as they
        // are.
        val data :Int?
        if (status != -1){
            data = status
        }else{
            data = null
        }
        // The form keeps the page number as it was at send time, and the error handler compares it
        // with the live mCurrent.
        val orderForm = GetOrderForm(CommonLib.userID,data,mCurrent)
        val jsonStr = Gson().toJson(orderForm)
        val requestBody: RequestBody = jsonStr.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://api.example:9999/orders/getOrders",
            requestBody,object : OkHttpUtil.RequestSuccess<OrderEntity?>{
                override fun success(any: OrderEntity?) {
                    if (any != null){
                        // Posting to a view moves the adapter update onto the UI thread.
                        mDataBind.tvTitle.post{
                            if (any.data != null && mAdapter != null && status == nowStatus){
                                mAdapter!!.addData(any.data!!.records)
                                // pages is the total page count, so pages = 3 lets getMore fetch
                                // pages 2 and 3 and then stop.
                                hasMore = any.data!!.pages
                            }
                        }
                    }
                }
                override fun error() {
                    // A failed page is asked for again by the next scroll.
                    mDataBind.tvTitle.post { if (orderForm.current > 1 && orderForm.current == mCurrent && status == nowStatus) { mCurrent--; mLastPosition = 0 } }
                }

            }, OrderEntity::class.java
        )
    }
    var mAdapter : OrderListAdapter? = null
    private var nowStatus: Int = -1
    private var mCurrent = 1
    /**
     * hasMore stays 0 until a reply arrives, so getMore does nothing before the first page loads.
     */
    private var hasMore: Int = 0
    /**
     * Holds the value nextPageTrigger last returned and is passed back to it on the next scroll.
     * It is reset to 0 on a tab change or a failed page.
     */
    private var mLastPosition = 0

    //初始化列表
    private fun initRv() {
        val layoutManager = LinearLayoutManager(this)
        mAdapter = OrderListAdapter()
        this.let {
            mDataBind.rvList.layoutManager = layoutManager
            mDataBind.rvList.adapter = mAdapter
            mDataBind.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    try {
                        //拿到当前显示最后一个位置
                        val last = (recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition()
                        Log.e("TAG", "onScrolled:232321321---- " + last + "--" + (mAdapter!!.itemCount - 3) )
                        //加载更多
                        mAdapter!!.nextPageTrigger(3, last, mLastPosition)?.let {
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
    }

    fun getMore() {
        // With hasMore = 3 and mCurrent = 2, page 3 is requested. Once mCurrent is 3, nothing more
        // is asked for.
        if (hasMore >= mCurrent + 1) {
            //加载更多
            mCurrent++
            Log.e("TAG", "onScrolled:232321321---- 请求数据---" + mCurrent )
            initNet(nowStatus)
        }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        mDataBind.tvAll.setOnClickListener {
            changeTab(-1)
        }
        mDataBind.tvCl.setOnClickListener {
            changeTab(0)
        }
        mDataBind.tvJin.setOnClickListener {
            changeTab(1)
        }
        mDataBind.tvF.setOnClickListener {
            changeTab(2)
        }
    }

    private fun changeTab(status:Int) {
        val selectedColor = Color.parseColor("#1296db")
        val normalColor = Color.parseColor("#8a8a8a")
        mDataBind.tvAll.setTextColor(normalColor)
        mDataBind.tvCl.setTextColor(normalColor)
        mDataBind.tvJin.setTextColor(normalColor)
        mDataBind.tvF.setTextColor(normalColor)
        var adapter = mAdapter
        if (adapter != null){
            // The old tab's rows are cleared first; otherwise the new tab's first page would be
            // appended after them.
            adapter.data.clear()
            adapter.notifyDataSetChanged()
        }
        mCurrent = 1
        mLastPosition = 0
        when(status){
            -1->{
                mDataBind.tvAll.setTextColor(selectedColor)
            }
            0->{
                mDataBind.tvCl.setTextColor(selectedColor)
            }
            1->{
                mDataBind.tvJin.setTextColor(selectedColor)
            }
            2->{
                mDataBind.tvF.setTextColor(selectedColor)
            }
        }
        initNet(status)
    }


}
