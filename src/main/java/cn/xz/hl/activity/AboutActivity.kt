/*
 * Shows the app version name with a "v" prefix on the about screen and closes the screen when the
 * back view is tapped.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityAboutBinding
import cn.xz.hl.util.AppHelper

class AboutActivity : BaseActivity<ActivityAboutBinding>(R.layout.activity_about) {
    override fun initData() {
        mDataBind.tvCode.post { mDataBind.tvCode.text = "v${AppHelper.getAppVersionName()}" }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
    }
}
