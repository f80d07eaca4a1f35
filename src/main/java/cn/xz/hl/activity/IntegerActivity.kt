/*
 * Shows the user's coin balance, fetched again on every onResume. Each successful fetch is also
 * broadcast through EventBus as "EVENT_MINE_LB" so that other screens can update. The three
 * buttons open other features through JumpUtil keys.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.databinding.ActivityIntegerBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.JumpUtil
import okhttp3.FormBody

/**
 * 币功能
 */
class IntegerActivity : BaseActivity<ActivityIntegerBinding>(R.layout.activity_integer) {
    override fun initData() {

    }

    override fun onResume() {
        super.onResume()
        //获取币
        OkHttpUtil.toPost("http://api.example:9999/userData/getUserLaoMoney", FormBody.Builder().add("code", CommonLib.userID).build(), object : OkHttpUtil.RequestSuccess<GetUserData> {
            override fun success(data: GetUserData?) {
                if (data != null) {
                    // A missing balance is shown and broadcast as 0.
                    val laoMoney = data.data ?: 0
                    mDataBind.tvL.post {
                        // The event is posted inside the same UI-thread block as the text update,
                        // so both carry the same value.
                        EventBusUtils.postEvent(EventBusMessage("EVENT_MINE_LB", laoMoney))
                        mDataBind.tvL.text = laoMoney.toString()
                    }
                }
            }

            override fun error() {
                // On failure only the text shows "0"; no event is posted, so listeners keep their
                // last value.
                mDataBind.tvL.post { mDataBind.tvL.text = "0" }
            }
        }, GetUserData::class.java)
    }

    /**
     * 事件初始化
     */
    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        mDataBind.tv1.setOnClickListener { JumpUtil.to("SIGN_ACTIVITY") }

        mDataBind.tv2.setOnClickListener { JumpUtil.to("JUMP_TJ") }

        mDataBind.tv3.setOnClickListener {
            // Only this key is given the activity as context; the other two use JumpUtil's
            // default.
            JumpUtil.to("PUSH_ACTIVITY", this)
        }
    }
}
