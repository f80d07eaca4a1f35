/*
 * Runs a two-step account sign-out confirmation. The first tap on tvGo hides the cancel button and
 * the tip and reveals the input area. A second tap compares the typed text with the app_name
 * string resource. A match posts hasOut=true with the user id; a mismatch shows tvError, which any
 * further edit hides again. A non-null response opens DoneDialog, and failures are ignored.
 */
package cn.xz.hl.activity

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.databinding.ActivityDoneAppBinding
import cn.xz.hl.dialog.DoneDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import okhttp3.FormBody

class DoneAppActivity : BaseActivity<ActivityDoneAppBinding>(R.layout.activity_done_app) {
    /**
     * 事件初始化
     */
    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        mDataBind.tvCancel.setOnClickListener { finish() }
        mDataBind.tvFk.setOnClickListener { ARouter.to(TakeActivity::class.java) }
        mDataBind.tvGo.setOnClickListener {
            // The visibility of llcJy is the only record of which step the screen is in.
            if (mDataBind.llcJy.visibility == View.VISIBLE) {
                // The comparison is exact and case-sensitive, so surrounding spaces also count as
                // a mismatch.
                if (mDataBind.etInput.text.toString() == AppHelper.getString(R.string.app_name)) {
                    //直接登出
                    initDone()
                } else {
                    mDataBind.tvError.visible()
                }
            } else {
                mDataBind.tvCancel.gone()
                mDataBind.tvT.gone()
                mDataBind.llcJy.visible()
            }
        }

        mDataBind.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Any edit clears the mismatch message, so it only reflects the last tap.
                mDataBind.tvError.gone()
            }

            override fun afterTextChanged(s: Editable?) {
            }
        })
    }

    private fun initDone() {
        OkHttpUtil.toPost("http://api.example:9999/userData/upDateUserOut", FormBody.Builder().add("hasOut", "true").add("code", CommonLib.userID).build(), object : OkHttpUtil.RequestSuccess<GetUserData> {
            override fun success(data: GetUserData?) {
                // Any parsed body counts as success; its contents are not inspected.
                if (data != null) {
                    DoneDialog.newInstance().show(supportFragmentManager, "DoneDialog")
                }
            }

            override fun error() {
            }
        }, GetUserData::class.java)
    }
}
