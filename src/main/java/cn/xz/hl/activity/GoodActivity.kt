/*
 * Shows the user's saved shipping address and reloads it on every onResume, so returning from
 * AddGoodActivity refreshes it. A non-empty address string is split into parts and shown as name,
 * number and address. An empty or missing address shows a toast, opens AddGoodActivity and closes
 * this screen.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.databinding.ActivityGoodBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.ToastUtil
import okhttp3.FormBody

/**
 * 收货地址
 */
class GoodActivity : BaseActivity<ActivityGoodBinding>(R.layout.activity_good) {
    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        ////检查是否有收货地址
        initAddress()
    }

    private fun initAddress() {
        OkHttpUtil.toPost("http://api.example:9999/userData/getUserAddressById", FormBody.Builder().add("code", CommonLib.userID).build(), object : OkHttpUtil.RequestSuccess<SetNewUser> {
            override fun success(data: SetNewUser?) {
                if (data?.data != null && data.data?.isNotEmpty() == true) {
                    mDataBind.tvName.post {
                        try {
                            // At least four parts are expected: 0 is the name, 1 the number, and 2
                            // and 3 are joined with a space. A null result or fewer parts throws,
                            // the catch below absorbs it, and the fields keep their previous text.
                            val parts = AppHelper.splitAddress(data.data!!)!!
                            mDataBind.tvName.text = "${parts[0]}"
                            mDataBind.tvNum.text = "${parts[1]}"
                            mDataBind.tvAddress.text = "${parts[2]} ${parts[3]}"
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    mDataBind.tvName.post { ToastUtil.show(AppHelper.getString(R.string.xtw_hjhs)) }
                    //跳转到添加地址界面
                    ARouter.to(AddGoodActivity::class.java)
                    // Closing here means that backing out of the add screen does not return to an
                    // empty address page.
                    finish()
                }
            }

            override fun error() {
            }
        }, SetNewUser::class.java)
    }

    /*事件初始化*/
    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        // No refresh is needed after adding, because onResume reloads the address when this screen
        // returns.
        mDataBind.llcAdd.setOnClickListener { ARouter.to(AddGoodActivity::class.java) }
    }
}
