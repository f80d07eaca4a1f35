/*
 * Language picker with two options, driven by the "USER_LAN" session value, which defaults to
 * LanguageUtils.ZH. initLan marks the first option when the value is ZH and the second option for
 * any other value. Each option calls LanguageUtils.changeLan only when the stored value differs
 * from that option, so tapping the already-selected one does nothing.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityChangeLanBinding
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.LanguageUtils
import cn.xz.hl.util.SessionUtils

class ChangeLanActivity :
    BaseActivity<ActivityChangeLanBinding>(R.layout.activity_change_lan) {

    override fun initData() {
        initLan()
    }

    private fun initLan() {
        val lan = SessionUtils.getString("USER_LAN", LanguageUtils.ZH)
        val checkedDrawable = AppHelper.getDrawable(R.mipmap.icon_xz)
        val uncheckedDrawable = AppHelper.getDrawable(R.mipmap.icon_xz1)
        when (lan) {
            LanguageUtils.ZH -> {
                mDataBind.ivZc.setImageDrawable(checkedDrawable)
                mDataBind.ivTw.setImageDrawable(uncheckedDrawable)
            }
            else -> {
                mDataBind.ivZc.setImageDrawable(uncheckedDrawable)
                mDataBind.ivTw.setImageDrawable(checkedDrawable)
            }
        }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
        mDataBind.llcZw.setOnClickListener {
            if (SessionUtils.getString("USER_LAN", LanguageUtils.ZH) != LanguageUtils.ZH) LanguageUtils.changeLan()
        }

        mDataBind.llcTw.setOnClickListener {
            // The second option counts as "anything but ZH", so it relies on changeLan to switch
            // away from ZH.
            if (SessionUtils.getString("USER_LAN", LanguageUtils.ZH) == LanguageUtils.ZH) LanguageUtils.changeLan()
        }
    }
}
