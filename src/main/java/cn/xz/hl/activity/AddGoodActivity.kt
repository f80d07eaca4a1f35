/*
 * Collects a contact name, phone number, region and detailed address, checks each field in order,
 * and posts them to the address update endpoint as one joined string. On success it shows a toast,
 * posts a "GC_HIDE_ADDRESS" event and closes the screen. The region text is filled only through
 * the city picker dialog.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.databinding.ActivityAddGoodBinding
import cn.xz.hl.dialog.CityDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.ToastUtil
import okhttp3.FormBody

class AddGoodActivity : BaseActivity<ActivityAddGoodBinding>(R.layout.activity_add_good) {
    override fun initData() {}

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        mDataBind.llcAdd.setOnClickListener {
            val username = mDataBind.etName.text.toString()
            val phoneNum = mDataBind.etNum.text.toString()
            val address = mDataBind.tvSz.text.toString()
            val address2 = mDataBind.etXq.text.toString()
            // The checks stop at the first failing field, so each tap shows at most one message.
            if (username.isEmpty()) {
                ToastUtil.show(AppHelper.getString(R.string.q_name))
                return@setOnClickListener
            }
            if (phoneNum.isEmpty() || !AppHelper.isMobileNO(phoneNum)) {
                ToastUtil.show(AppHelper.getString(R.string.q_num))
                return@setOnClickListener
            }
            if (address.isEmpty()) {
                ToastUtil.show(AppHelper.getString(R.string.q_dq))
                return@setOnClickListener
            }
            if (address2.isEmpty()) {
                ToastUtil.show(AppHelper.getString(R.string.q_xq))
                return@setOnClickListener
            }
            val url = "http://shop.example:9999/userData/upDateUserAddress"
            // The fields are joined with hyphens, so name "A", phone "1", region "B" and detail
            // "C" become "A-1-B-C".
            val addressText = "$username-$phoneNum-$address-$address2"
            val formBody = FormBody.Builder().add("address", addressText).add("code", CommonLib.userID).build()
            OkHttpUtil.toPost(url, formBody, object : OkHttpUtil.RequestSuccess<GetUserData> {
                override fun success(data: GetUserData?) {
                    data?.let {
                        // The toast and event are posted through a view so that they run on the
                        // main thread.
                        mDataBind.tvSz.post {
                            ToastUtil.show(AppHelper.getString(R.string.xg_cgg))
                            EventBusUtils.postEvent(EventBusMessage("GC_HIDE_ADDRESS", ""))
                        }
                        // The screen closes only on a non-null response. error() is empty, so a
                        // failed request leaves the screen open with no message.
                        finish()
                    }
                }
                override fun error() {}
            }, GetUserData::class.java)
        }

        mDataBind.llcDq.setOnClickListener {
            val cityDialog = CityDialog.newInstance(object :
                CityDialog.OnClickListener {
                override fun onYes(msg: String) {
                    // The region chosen in the dialog goes into tvSz, which is the text the submit
                    // check reads as the region.
                    mDataBind.tvSz.post { mDataBind.tvSz.text = msg }
                }
            })
            cityDialog.show(supportFragmentManager, "CityDialog")
        }
    }
}
