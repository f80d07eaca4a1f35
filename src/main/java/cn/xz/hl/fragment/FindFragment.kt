/*
 * Builds the discovery tab by posting the user code to a public endpoint and, from the
 * FXBeanEntity reply, filling a rotating banner, a promotion strip and a list of activity entries,
 * each of which opens its target through JumpUtil. A fetch runs in initData and again each time
 * the fragment becomes visible to the user, and each successful reply builds a new list adapter.
 * The reply's system data is kept in mSysTemData, where initFX and the promotion click both read
 * it. EventBus messages remove one entry of a given type from the current list.
 */
package cn.xz.hl.fragment

import android.widget.ImageView

import cn.xz.hl.R
import cn.xz.hl.activity.ChangeActivity
import cn.xz.hl.activity.ChartActivity
import cn.xz.hl.activity.SignActivity
import cn.xz.hl.adapter.GGBottomAdapter
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.FXBanner
import cn.xz.hl.bean.FXBeanEntity
import cn.xz.hl.bean.FXysTem
import cn.xz.hl.bean.SysTem
import cn.xz.hl.databinding.FragmentFindBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.JumpUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder
import com.youth.banner.indicator.CircleIndicator
import com.youth.banner.listener.OnBannerListener

import okhttp3.FormBody

class FindFragment : BaseFragment<FragmentFindBinding>(R.layout.fragment_find, true) {
    /**
     * Stays null until the first reply that carries data, so until then the promotion click does
     * nothing and initFX hides the strip.
     */
    private var mSysTemData: SysTem? = null

    /**
     * Replaced by initFX on every successful fetch, so hideList only affects the newest list, and
     * before the first reply it is null and hideList does nothing.
     */
    private var mAdapter: GGBottomAdapter? = null

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)

        // GC_HIDE_PHONE removes a PHONE_ACTIVITY entry and GC_HIDE_ADDRESS removes an
        // ADD_GOOD_ACTIVITY entry, and other tags are ignored here.
        when (message.messageTag) {
            "GC_HIDE_PHONE" -> {
                hideList("PHONE_ACTIVITY")
            }
            "GC_HIDE_ADDRESS" -> {
                hideList("ADD_GOOD_ACTIVITY")
            }
        }
    }

    /**
     * Only the first entry with a matching type is removed. For types [A, PHONE_ACTIVITY,
     * PHONE_ACTIVITY], only the second item goes.
     */
    private fun hideList(type: String) {
        mAdapter?.apply {
            for (tem in (this.data as ArrayList<FXysTem>)) {
                if (tem.type == type) {
                    remove(tem)
                    // Stopping right after remove keeps the loop from iterating on over the list
                    // it has just changed.
                    break
                }
            }
        }
    }

    override fun initData() {
        setList()

        getData()
    }

    private fun setList() {
    }

    override fun initEvent() {
        mBinding.llcPh.setOnClickListener {
            ARouter.to(ChartActivity::class.java)
        }
        //兑换
        mBinding.llcJf.setOnClickListener {
            ARouter.to(ChangeActivity::class.java)
        }
        //签到
        mBinding.llcQd.setOnClickListener {
            ARouter.to(SignActivity::class.java)
        }
        //跳转
        mBinding.llcTg.setOnClickListener {
            if (mSysTemData != null) {
                JumpUtil.to(mSysTemData!!.type, mSysTemData!!.value, context)
            }
        }
    }

    private fun getData() {
        // Sends a single form field, code, set to CommonLib.userID.
        OkHttpUtil.toPost("http://api.example:9999/public/getPublic", FormBody.Builder()
            .add(
                "code", CommonLib.userID
            ).build(), object : OkHttpUtil.RequestSuccess<FXBeanEntity> {
            // A failed request leaves the banner, strip and list as they were.
            override fun error() {

            }

            override fun success(data: FXBeanEntity?) {
                // A reply without data changes nothing, and mSysTemData keeps its last value.
                if (data?.data != null) {
                    // This is set before the posted block runs, so initFX sees the new system
                    // data.
                    mSysTemData = data.data!!.sysTem
                    // Posting to the banner view queues the UI updates onto the main thread's
                    // message queue.
                    mBinding.headBanner.post {
                        setBanner(data.data!!.bannerList)
                        initFX(data.data!!.activityList)
                    }
                }
            }
        }, FXBeanEntity::class.java)
    }

    /**
     * 设置Banner
     */
    private fun setBanner(b: ArrayList<FXBanner>) {
        // An empty banner list hides the banner instead of starting it.
        if (b.isNotEmpty()) {
            mBinding.headBanner.visible()
            mBinding.headBanner.setAdapter(object : BannerImageAdapter<FXBanner>(b) {
                override fun onBindView(
                    holder: BannerImageHolder,
                    data: FXBanner, position: Int, size: Int
                ) {
                    holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP

                    // A relative picture path gets the image host prefixed. The bean itself is
                    // changed, so a later bind of the same item finds "http" and skips the prefix.
                    if (!data.pic!!.contains("http")) {
                        data.pic = "http://api.example:10001/" + data.pic
                    }
                    // RoundedCorners(30) rounds each image with a 30-pixel radius.
                    Glide.with(holder.itemView)
                        .load(data.pic)
                        .apply(
                            RequestOptions.bitmapTransform(
                                RoundedCorners(30)
                            )
                        )
                        .into(holder.imageView)
                }
            })
                .setLoopTime(3000)
                .setOnBannerListener(object : OnBannerListener<FXBanner> {
                    override fun OnBannerClick(data: FXBanner?, position: Int) {
                        JumpUtil.to(data!!.type, data.value, context)
                    }
                })
                .setIndicator(CircleIndicator(requireContext()))
            // Autoplay starts here and moves to the next page every 3000 ms, as set above.
            mBinding.headBanner.start()
        } else {
            mBinding.headBanner.gone()
        }
    }

    private fun initFX(l: ArrayList<FXysTem>?) {
        // The strip is shown only when systemMsg is non-null and non-empty, and it is hidden in
        // every other case.
        if (mSysTemData != null) {
            if (mSysTemData!!.systemMsg != null && mSysTemData!!.systemMsg!!.isNotEmpty()) {
                mBinding.llcTg.visible()
                mBinding.tvTg.text = mSysTemData!!.systemMsg
            } else {
                mBinding.llcTg.gone()
            }
        } else {
            mBinding.llcTg.gone()
        }

        // A fresh adapter on each fetch also brings back any entries hideList removed from the
        // previous list, if the reply still contains them.
        mAdapter = GGBottomAdapter()

        mBinding.rvGgList.layoutManager = LinearLayoutManager(context)
        mBinding.rvGgList.adapter = mAdapter

        mAdapter!!.setOnItemClickListener { adapter, _, position ->
            val tem = (adapter.data as ArrayList<FXysTem>)[position]
            JumpUtil.to(tem.type, tem.value, context)
        }

        // A null or empty activity list leaves the new adapter with no items.
        if (l != null && l.isNotEmpty()) {
            mAdapter!!.setList(l)
        }
    }

    fun onTop() {
        // Scrolls the nested scroll view back to its top-left origin.
        mBinding.nvLay.smoothScrollTo(0, 0)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Each time the fragment becomes visible to the user, the data is fetched again and the
        // page is rebuilt from the reply.
        if (isVisibleToUser) {
            getData()
        }
    }
}
