/*
 * Shows the current user's works in a paged list split into three status tabs, each tab label
 * carrying a count. On start the list is set up first, then the counts and page 1 of status 1 are
 * requested. Scrolling near the end calls getMore, which asks for the next page while the server's
 * page count allows. Changing tab clears the list, resets paging and requests page 1 of that tab's
 * status. nowStatus records the status of the latest request, so responses for a tab no longer
 * shown are dropped. A MINE_WORK_J_1 event lowers the shown tab's count by one.
 */
package cn.xz.hl.activity

import android.graphics.Color
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.R
import cn.xz.hl.adapter.VoiceWorkAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserWorkForm
import cn.xz.hl.bean.MineWork
import cn.xz.hl.bean.MyWorkEntity
import cn.xz.hl.databinding.ActivityWorkBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.nextPageTrigger
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class WorkActivity :BaseActivity<ActivityWorkBinding>(R.layout.activity_work, true) {
    /**
     * Created in initRv; page responses that arrive while it is null are dropped.
     */
    private var mAdapter: VoiceWorkAdapter? = null
    override fun initData() {
        // initRv must run before initNet so the adapter exists when page 1 arrives.
        initRv()
        initNum()
        initNet(1)
    }
    private fun initNum() {
        OkHttpUtil.toPost("http://api.example:9999/works/getWorksQuantityByUserCode",FormBody.Builder()
            .add("userCode",CommonLib.userID).build(), object : OkHttpUtil.RequestSuccess<MyWorkEntity> {

            // Stores passNum, awaitNum and refuseNum in num1, num2 and num3 and writes them into
            // tab labels 1 to 3 on the main thread.
            override fun success(data: MyWorkEntity?) {
                data?.let {
                    mDataBind.tvTitle.post {
                        it.data?.apply {
                            num1 = passNum
                            num2 = awaitNum
                            num3 = refuseNum
                            setNum( 1, num1)
                            setNum( 2, num2)
                            setNum( 3, num3)

                        }
                    }
                }
            }

            override fun error() {

            }
        }, MyWorkEntity::class.java)
    }

    /**
     * Loads the current page of the user's works with the given status type.
     */
    private fun initNet(type: Int) {
        // Set before the request, so a later call with a different type makes this call's response
        // stale.
        nowStatus = type
        // CommonLib.userID fills both user fields of the form; mCurrent is the page being
        // requested.
        val userWorkForm = GetUserWorkForm(CommonLib.userID,CommonLib.userID,type,mCurrent)
        val gson = Gson()
        val toJson = gson.toJson(userWorkForm)
        val requestBody = toJson.toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost("http://api.example:9999/works/getWorksByUserCode",requestBody, object : OkHttpUtil.RequestSuccess<MineWork> {

            override fun success(data: MineWork?) {
                data?.let {
                    mDataBind.tvTitle.post {
                        it.data?.apply {
                            // Records are appended only if no other status has been requested
                            // since. For example, switching from tab 1 to tab 2 sets nowStatus to
                            // 0, so a late status-1 page is discarded. The pages value then
                            // becomes the limit that getMore checks.
                            if (mAdapter != null && type == nowStatus) {
                                mAdapter!!.addData(records)
                                hasMore = pages
                            }
                        }

                    }
                }
            }

            override fun error() {

            }
        }, MineWork::class.java )
    }
    private var num1 = 0
    private var num2 = 0
    private var num3 = 0
    /**
     * Total page count from the latest page response; it is 0 until one arrives, so getMore does
     * nothing before that.
     */
    private var hasMore = 0
    private var mCurrent = 1
    /**
     * Position returned by the last nextPageTrigger hit, passed back in on each scroll.
     */
    private var mLastPosition = 0 //上次的位置记录
    fun getMore() {
        // Example: with pages = 3 and mCurrent = 2, the check 3 >= 3 passes and page 3 is loaded;
        // at mCurrent = 3 the check 3 >= 4 fails and paging stops.
        if (hasMore >= mCurrent+1){
            mCurrent += 1
            Log.e("TAG", "onScrolled:232321321---- 请求数据---${mCurrent}")
            initNet(nowStatus)
        }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        mDataBind.tvTitle.setOnClickListener {
            mDataBind.rvList.scrollToPosition(0)
        }
        mDataBind.tvT1.setOnClickListener {
            changeTab(1)
        }
        mDataBind.tvT2.setOnClickListener {
            changeTab(2)
        }
        mDataBind.tvT3.setOnClickListener {
            changeTab(3)
        }
    }
    private fun setNum(position: Int, num: Int) {
        when(position){
            1->{
                mDataBind.tvT1.text = AppHelper.getString(R.string.fb_ytg) + "(" + num + ")"
            }
            2->{
                mDataBind.tvT2.text = AppHelper.getString(R.string.fb_dsh) + "(" + num + ")"
            }
            3->{
                mDataBind.tvT3.text = AppHelper.getString(R.string.fb_wtg) + "(" + num + ")"
            }
        }
    }

    private var nowTab = 1
    private var nowStatus = 1
    private fun changeTab(tab: Int) {
        val selectedColor = Color.parseColor("#1296db")
        val normalColor = Color.parseColor("#8a8a8a")
        mDataBind.tvT1.setTextColor(normalColor)
        mDataBind.tvT2.setTextColor(normalColor)
        mDataBind.tvT3.setTextColor(normalColor)
        // Clearing the list and resetting mCurrent and mLastPosition before initNet makes the new
        // request ask for page 1 and append it to an empty list.
        mAdapter?.data?.clear()
        mAdapter?.notifyDataSetChanged()
        mCurrent = 1
        mLastPosition = 0
        nowTab = tab
        // Tabs map to statuses as 1 -> 1, 2 -> 0 and 3 -> 2, so tab order differs from the status
        // codes.
        when(tab){
            1->{
                mDataBind.tvT1.setTextColor(selectedColor)
                initNet(1)
            }
            2->{
                mDataBind.tvT2.setTextColor(selectedColor)
                initNet(0)
            }
            3->{
                mDataBind.tvT3.setTextColor(selectedColor)
                initNet(2)
            }
        }
    }
    private fun initRv(){
        val layoutManager = LinearLayoutManager(this)
        mAdapter = VoiceWorkAdapter()
        mDataBind.rvList.layoutManager = layoutManager
        mDataBind.rvList.adapter = mAdapter
        mDataBind.rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    val lastVisibleItemPosition = (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    Log.e("TAG", "onScrolled:232321321---- ${lastVisibleItemPosition}--${(mAdapter!!.itemCount-3)}")
                    // A non-null result both becomes mLastPosition and starts a next-page request;
                    // any exception in this check is printed and ignored.
                    mAdapter!!.nextPageTrigger(3, lastVisibleItemPosition, mLastPosition)?.let {
                        mLastPosition = it
                        Log.e("TAG", "onScrolled:232321321---- 获取更多"  )
                        getMore()
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }
    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        if (message.messageTag == "MINE_WORK_J_1"){
            mDataBind.tvTitle.post {
                // The shown tab's count drops by one but never below zero, and num stays 0 when
                // the count is already 0. For example, num2 = 4 on tab 2 becomes 3, and the label
                // shows 3.
                var num = 0
                when (nowTab) {
                    1 -> {
                        if (num1 - 1 >= 0){
                            num1 -= 1
                            num = num1
                        }
                    }
                    2 -> {
                        if (num2 - 1 >= 0){
                            num2 -= 1
                            num = num2
                        }
                    }
                    3 -> {
                        if (num3 - 1 >= 0){
                            num3 -= 1
                            num = num3
                        }
                    }
                }
                setNum(nowTab,num)
            }
        }
    }
}
