package cn.xz.hl.activity

import android.webkit.WebViewClient
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityWebBinding

/**
 * Shows a web page. The "jump_type" extra is a string list: [0] the URL, [1] the title (JumpUtil
 * passes only the URL, and the title then stays empty).
 */
class WebActivity : BaseActivity<ActivityWebBinding>(R.layout.activity_web) {

    override fun initData() {
        val list = intent.getStringArrayListExtra("jump_type")
        if (list != null && list.isNotEmpty()) {
            if (list.size > 1) mDataBind.tvTitle.text = list[1]
            // Links opened from the page stay in this view instead of going to a browser.
            mDataBind.wvWeb.webViewClient = WebViewClient()
            mDataBind.wvWeb.loadUrl(list[0])
        }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
    }
}
