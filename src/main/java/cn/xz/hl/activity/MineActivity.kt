/*
 * Shows one user's profile page: a header with avatar, like and voice totals, name, sex, age, ID
 * and approved-work count, above a paged list of that user's works. initData reads the user code
 * from the intent and builds the RecyclerView with its header. It then fires three separate POST
 * requests: the profile, the first page of works, and the work count. Each success callback posts
 * its UI change onto rvList, so views and the adapter are touched on the main thread. Scrolling
 * near the end pulls further pages through getMore, and event-bus messages update the like total
 * and per-work comment counts in place.
 */
package cn.xz.hl.activity

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import cn.xz.hl.R
import cn.xz.hl.adapter.VoiceListAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserIDEntity
import cn.xz.hl.bean.GetUserWorkForm
import cn.xz.hl.bean.MCBean
import cn.xz.hl.bean.MineBean
import cn.xz.hl.bean.MineWork
import cn.xz.hl.bean.MyWorkEntity
import cn.xz.hl.bean.UPWorkData
import cn.xz.hl.databinding.ActivityMineBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.nextPageTrigger
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class MineActivity : BaseActivity<ActivityMineBinding>(R.layout.activity_mine, true) {

    private var mAdapter: VoiceListAdapter? = null
    /**
     * Position at which the last page load was triggered, passed back to nextPageTrigger so one
     * trigger point loads only once.
     */
    private var mLastPosition = 0
    /**
     * One-based number of the most recently requested page of works.
     */
    private var mCurrent = 1
    /**
     * Total page count from the latest works response; while it is 0, before any page arrives,
     * getMore never advances.
     */
    private var hasMore: Int = 0

    private var viewBack: View? = null
    private var headView: ImageView? = null
    private var cvHeadView: CardView? = null
    private var zView: TextView? = null
    private var bView: TextView? = null
    private var nameView: TextView? = null
    private var sexView: ImageView? = null
    private var oldView: TextView? = null
    private var idView: TextView? = null
    private var numView: TextView? = null


    /**
     * Avatar URL kept for the full-screen viewer opened from initEvent.
     */
    private var userHeadUrl = ""
    private var userCode = ""
    /**
     * Running like total, seeded by initUI and then adjusted by LIKED_UP events.
     */
    private var allLiked = 0

    override fun initData() {
        userCode = intent.getStringExtra("jump_type").toString()
        // The toast only warns; the requests below still run with this code.
        if (userCode.isEmpty())
            ToastUtil.show(AppHelper.getString(R.string.user_error))
        // initRv runs first so the header view fields exist; the callbacks skip any header view
        // that is still null.
        initRv()
        initNet()
    }

    private fun initNet() {
        OkHttpUtil.toPost(
            "http://app-server.example:9999/userData/getUserById",
            FormBody.Builder().add("code", userCode).build(),
            object : OkHttpUtil.RequestSuccess<GetUserIDEntity> {
                override fun success(m: GetUserIDEntity?) {
                    m?.data?.let { initUI(it) }
                }

                override fun error() {

                }
            }, GetUserIDEntity::class.java
        )
        getWork()
        getNum()
    }

    private fun getWork() {
        // Page number mCurrent goes into the JSON body, so getMore only has to bump mCurrent
        // before calling this again.
        val m = GetUserWorkForm(userCode, CommonLib.userID, 1, mCurrent)
        val mJson = Gson().toJson(m).toRequestBody("application/json".toMediaTypeOrNull())
        OkHttpUtil.toPost(
            "http://app-server.example:9999/works/getWorksByUserCode",
            mJson,
            object : OkHttpUtil.RequestSuccess<MineWork> {
                override fun success(m: MineWork?) {
                    m?.let {
                        getMDataBind().rvList.post {
                            if (m.data != null) {
                                // New records are appended after the existing rows, so pages
                                // accumulate in request order.
                                mAdapter!!.addData(m.data!!.records)
                                // Stores the server's page count, which getMore compares against
                                // the next page number.
                                hasMore = m.data!!.pages
                            }
                        }
                    }
                }

                override fun error() {

                }
            }, MineWork::class.java
        )
    }


    fun getMore() {
        // Loads only while another page exists: with pages = 3, mCurrent 2 passes (3 >= 3) and
        // loads page 3, then mCurrent 3 fails (3 >= 4) and loading stops.
        if (hasMore >= mCurrent + 1) {
            mCurrent += 1
            Log.e("TAG", "onScrolled:232321321---- 请求数据---$mCurrent")
            getWork()
        }
    }

    private fun initUI(m: MineBean) {
        // Each header field is written only when both its view and its value are non-null, so
        // missing profile values leave the layout's defaults.
        getMDataBind().rvList.post {
            if (headView != null)
                if (m.headPic != null) {
                    FileSetUtil.setWebPic(headView!!, m.headPic!!)
                    userHeadUrl = m.headPic!!
                }
            if (zView != null)
                if (m.beenLikedNum != null) {
                    allLiked = m.beenLikedNum!!
                    zView!!.text = StarUtil.setNumString(m.beenLikedNum!!)
                }
            if (bView != null)
                if (m.beenVoiceNum != null)
                    bView!!.text = StarUtil.setNumString(m.beenVoiceNum!!)
            if (nameView != null)
                if (m.name != null) nameView!!.text = m.name
            if (sexView != null)
                if (m.sex != null) {
                    // A sex value of "1" shows icon_sex1; any other non-null value shows
                    // icon_sex0.
                    sexView!!.setImageDrawable(
                        when (m.sex) {
                            "1" -> AppHelper.getDrawable(R.mipmap.icon_sex1)
                            else -> AppHelper.getDrawable(R.mipmap.icon_sex0)
                        }
                    )
                }
            if (oldView != null)
                if (m.old != null) {
                    oldView!!.text = StarUtil.toOld(m.old!!)
                }
            if (idView != null)
                if (m.code != null) idView!!.text = "ID:" + m.code

        }
    }

    /**
     * Sets up the list, the scroll-driven paging and the inflated profile header whose child views
     * the network callbacks fill in.
     */
    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mAdapter = VoiceListAdapter(false, true)
        getMDataBind().rvList.layoutManager = manager
        getMDataBind().rvList.adapter = mAdapter
        (getMDataBind().rvList.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        getMDataBind().rvList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                try {
                    // Load the next page once the third-to-last item becomes visible
                    val lastPosition =
                        (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                    Log.e(
                        "TAG",
                        "onScrolled:232321321---- $lastPosition--${mAdapter!!.itemCount - 3}"
                    )
                    // Fires once item itemCount - 3 or a later one is the last visible: with
                    // 23 items, item 20 or past it. mLastPosition keeps that trigger point, so
                    // further scroll events don't load the same page again.
                    mAdapter!!.nextPageTrigger(3, lastPosition, mLastPosition)?.let {
                        mLastPosition = it
                        Log.e("TAG", "onScrolled:232321321---- 获取更多")
                        getMore()
                    }
                } catch (e: Exception) {
                    // Failures in the scroll handler, such as a failed cast, are printed instead
                    // of crashing the scroll.
                    e.printStackTrace()
                }
            }
        })
        val v = LayoutInflater.from(this).inflate(
            R.layout.item_mine_top, getMDataBind().rvList, false
        )
        // The header takes adapter position 0, which is why TAKE_UP shifts data indexes by one.
        mAdapter!!.setHeaderView(v)
        headView = v.findViewById(R.id.iv_head)
        cvHeadView = v.findViewById(R.id.cv_head)
        zView = v.findViewById(R.id.tv_z)
        bView = v.findViewById(R.id.tv_b)
        nameView = v.findViewById(R.id.tv_name)
        sexView = v.findViewById(R.id.iv_sex)
        oldView = v.findViewById(R.id.tv_old)
        idView = v.findViewById(R.id.tv_id)
        numView = v.findViewById(R.id.tv_num)
        viewBack = v.findViewById(R.id.view_back)

        viewBack?.let {
            it.setOnClickListener { finish() }
        }

    }

    /**
     * Fills the header's work count with the passNum figure from the quantity endpoint.
     */
    private fun getNum() {
        OkHttpUtil.toPost(
            "http://app-server.example:9999/works/getWorksQuantityByUserCode",
            FormBody.Builder().add("userCode", userCode).build(),
            object : OkHttpUtil.RequestSuccess<MyWorkEntity> {
                override fun success(m: MyWorkEntity?) {
                    m?.let {
                        getMDataBind().rvList.post {
                            val d = m.data
                            if (d != null && numView != null)
                                // The text reads as the zp0 string followed by the formatted count
                                // in parentheses.
                                numView!!.text = AppHelper.getString(R.string.zp0) + "(" +
                                        StarUtil.setNumString(d.passNum) + ")"
                        }
                    }
                }

                override fun error() {

                }
            }, MyWorkEntity::class.java
        )
    }

    override fun initEvent() {
        // Opens the URL saved by initUI, so a tap before the profile loads uses the initial empty
        // value.
        cvHeadView?.setOnClickListener {
            BigImageViewPagerUtils.toShow(userHeadUrl)
        }

    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        when (message.messageTag) {
            "LIKED_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    getMDataBind().rvList.post {
                        // A true status adds a like; a false one removes one but never goes below
                        // zero: 5 becomes 4, 0 stays 0.
                        if (data.status) {
                            allLiked += 1 // 更新赞数
                        } else {
                            allLiked = if (allLiked - 1 >= 0) allLiked - 1 else allLiked
                        }
                        // Writes the new total to the header straight away, without reloading the
                        // profile.
                        zView!!.text = StarUtil.setNumString(allLiked)
                    }
                }
            }
            "TAKE_UP" -> {
                val data = message.messageBody as UPWorkData
                if (mAdapter != null) {
                    getMDataBind().rvList.post {
                        if (data.workID != null) {
                            var bean: MCBean? = null
                            var position: Int? = null
                            // Linear scan over the loaded works; if the id repeats, the last match
                            // wins.
                            mAdapter!!.data.forEachIndexed { index, box ->
                                if (data.workID != null && box.id == data.workID) {
                                    position = index
                                    bean = box
                                }
                            }
                            // Events for a work that is not in the loaded pages are ignored.
                            if (bean != null) {
                                if (position != null) {
                                    if (data.status) {
                                        bean!!.commentCount = bean!!.commentCount!! + 1
                                    } else {
                                        // Comment count is decremented only when it stays at or
                                        // above zero.
                                        if (bean!!.commentCount!! - 1 >= 0) {
                                            bean!!.commentCount = bean!!.commentCount!! - 1
                                        }
                                    }
                                    // The +1 turns the data index into the adapter position behind
                                    // the header row.
                                    mAdapter!!.notifyItemChanged(position!!.plus(1))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
