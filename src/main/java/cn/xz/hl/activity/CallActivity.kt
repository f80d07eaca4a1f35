/*
 * Support contact screen. Tapping the copy row puts the plain-text string "support_contact" on the
 * system clipboard and shows a confirmation toast; the back view closes the screen.
 */
package cn.xz.hl.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityCallBinding
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.ToastUtil

class CallActivity : BaseActivity<ActivityCallBinding>(R.layout.activity_call) {
    override fun initData() {
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        mDataBind.llcFz.setOnClickListener {
            val clipboard: ClipboardManager =
                getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            // A null label is accepted by ClipData.newPlainText.
            val clipData: ClipData = ClipData.newPlainText(null, "support_contact")
            clipboard.setPrimaryClip(clipData)
            ToastUtil.show(AppHelper.getString(R.string.d_fz_c))
        }
    }
}
