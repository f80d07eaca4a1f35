/*
 * Shows a ranking screen for the current user. initData builds the list first and then posts a
 * form request carrying CommonLib.userID. The parsed PaiH payload is handed to the UI thread,
 * where it fills both the list and a header with the user's picture, name, points and rank.
 * Tapping a list entry opens MineActivity for that entry's code.
 */
package cn.xz.hl.activity

import androidx.recyclerview.widget.LinearLayoutManager
import cn.xz.hl.R
import cn.xz.hl.adapter.ChartListAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.PHBean
import cn.xz.hl.bean.PHEntity
import cn.xz.hl.bean.PaiH
import cn.xz.hl.databinding.ActivityChartBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import okhttp3.FormBody

/**
 * 排行榜界面
 */
class ChartActivity : BaseActivity<ActivityChartBinding>(R.layout.activity_chart) {
    /**
     * Stays null until initRv runs; showRanking calls it with a safe call, so a null adapter would
     * skip the list without an error.
     */
    private var mAdapter: ChartListAdapter? = null
    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
    }

    override fun initData() {
        initRv()
        // The adapter is created first so that it already exists whenever the response arrives.
        initNet()
    }

    private fun initNet() {
        OkHttpUtil.toPost(
            "http://api.example:9999/userData/getUserRanking", FormBody.Builder()
                .add("code", CommonLib.userID).build(), object : OkHttpUtil.RequestSuccess<PHEntity> {
                override fun success(data: PHEntity?) {
                    if (data?.data != null) {
                        // Posting through tvName moves showRanking onto the UI thread, where views
                        // may be touched.
                        mDataBind.tvName.post {
                            showRanking(data.data!!)
                        }
                    }
                }

                // A failed request leaves the list and header as the layout defines them.
                override fun error() {
                }
            }, PHEntity::class.java
        )
    }

    /**
     * 填充数据
     */
    private fun showRanking(m: PaiH) {
        /* rv 数据*/
        mAdapter?.setList(m.userList)
        /* 头像*/
        if (m.headPic != null && m.headPic?.isNotEmpty() == true) {
            // The picture is only loaded for a non-empty URL; otherwise the layout's default image
            // stays.
            FileSetUtil.setWebPic(mDataBind.ivHead, m.headPic!!)
        }
        /*名字 */
        if (m.name != null && m.name?.isNotEmpty() == true) {
            mDataBind.tvName.text = m.name
        }
        /*积分 */
        mDataBind.tvJ.text = StarUtil.setNumString(m.laoMoney)
        /*名次 */
        if (m.ranking != null && m.ranking?.isNotEmpty() == true) {
            val m1 = AppHelper.getDrawable(R.mipmap.icon_p1)
            val m2 = AppHelper.getDrawable(R.mipmap.icon_p2)
            val m3 = AppHelper.getDrawable(R.mipmap.icon_p3)
            val wsb = AppHelper.getDrawable(R.mipmap.icon_wsb)
            // Both rank views are hidden first so that exactly one of them is made visible by the
            // branch below.
            mDataBind.ivD.gone()
            mDataBind.tvD.gone()
            // The rank is matched as a string: "-1" shows the wsb icon, "1" to "3" show the medal
            // icons, and any other value such as "17" is written as text into tvD; "01" would also
            // fall to the text case.
            when (m.ranking) {
                "-1" -> {
                    mDataBind.ivD.visible()
                    mDataBind.ivD.setImageDrawable(wsb)
                }

                "1" -> {
                    mDataBind.ivD.visible()
                    mDataBind.ivD.setImageDrawable(m1)
                }

                "2" -> {
                    mDataBind.ivD.visible()
                    mDataBind.ivD.setImageDrawable(m2)
                }

                "3" -> {
                    mDataBind.ivD.visible()
                    mDataBind.ivD.setImageDrawable(m3)
                }

                else -> {
                    mDataBind.tvD.visible()
                    mDataBind.tvD.text = m.ranking
                }
            }
        }
    }

    /**
     * 初始化 rv
     */
    private fun initRv() {
        val manager = LinearLayoutManager(this)
        mAdapter = ChartListAdapter()
        mDataBind.rvList.layoutManager = manager
        mDataBind.rvList.adapter = mAdapter
        // The tapped row is read from adapter.data at its position; an entry whose code is null or
        // empty does nothing.
        mAdapter?.setOnItemClickListener { adapter, _, position ->
            val bean: PHBean = adapter.data[position] as PHBean/*获取user*/
            if (bean.code?.isNotEmpty() == true) { //跳转
                ARouter.to(MineActivity::class.java, bean.code!!)
            }
        }
    }
}
