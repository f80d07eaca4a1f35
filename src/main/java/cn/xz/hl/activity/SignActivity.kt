/*
 * Shows a sign-in screen. On start it posts the user's code to fetch the sign state, then on the
 * UI thread it sets the button look and the streak text. When that state holds a value in old, it
 * also loads a daily horoscope for it. Tapping the button while its label matches the unsigned
 * text plays an animation and posts a sign-in; success marks the button signed and fetches the
 * state again. mOld is shared by the fetch, the event-bus handler and onResume, which reloads the
 * horoscope after any pause.
 */
package cn.xz.hl.activity

import android.graphics.Color
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.bean.SignEntity
import cn.xz.hl.bean.StartBean
import cn.xz.hl.bean.StartData
import cn.xz.hl.databinding.ActivitySignBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.net.OkHttpUtil.RequestSuccess
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AnimationUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.invisible
import cn.xz.hl.util.isInvisible
import cn.xz.hl.util.visible
import okhttp3.FormBody

class SignActivity : BaseActivity<ActivitySignBinding>(R.layout.activity_sign, true) {
    /**
     * Set by onPause, so the first onResume skips the horoscope reload and leaves it to initNet.
     */
    private var wasPaused = false
    /**
     * Streak count from the last fetch; signIn sends it back unchanged.
     */
    private var signNum = 0
    /**
     * Reward text added to the streak line, kept so the click handler can reuse it when it reveals
     * a hidden streak line.
     */
    private var mGet = ""

    /**
     * Value given to StarUtil.to to pick the image and the query parameter; while it is empty, no
     * horoscope request is made.
     */
    private var mOld = ""
    override fun initData() {
        initNet()
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            initHoroscope()
        }
    }

    private fun initNet() {
        val body = FormBody.Builder()
            .add("code", CommonLib.userID)
            .build()
        // Every failure path (null body, null data, error) still calls initHoroscope, so either
        // the error animation plays or a request is made with an mOld set earlier.
        OkHttpUtil.toPost("http://app-server.example:9999/userData/getUserSign", body, object : RequestSuccess<SignEntity> {
            override fun success(data: SignEntity?) {
                if (data != null) {
                    data.data?.apply {
                        // View.post queues this block on the main thread, where the views may be
                        // changed.
                        mDataBind.tvTxt.post {
                            if (old != null) {
                                mOld = old!!
                                initHoroscope()
                            }
                            setButton(todaySign)
                            // Inside apply, signNum is the response field; a null count is set to
                            // 0 before it is copied into the activity field.
                            if (signNum == null) {
                                signNum = 0
                            }
                            this@SignActivity.signNum = signNum!!
                            // A zero streak hides the line. When todaySign is true, both todayGet
                            // and otherGet must be present to append dj_lxdq1; otherwise only
                            // otherGet is needed, to append dj_lxdq123. If the needed values are
                            // null, mGet keeps its earlier value but is not appended.
                            if (signNum != 0) {
                                mDataBind.tvTxt.visible()
                                var txt = String.format(AppHelper.getString(R.string.dj_lxdq), data.data?.signNum)
                                if (todaySign) {
                                    if (todayGet != null && otherGet != null) {
                                        mGet = String.format(AppHelper.getString(R.string.dj_lxdq1), todayGet, otherGet)
                                        txt += mGet
                                    }
                                } else {
                                    if (otherGet != null) {
                                        mGet = String.format(AppHelper.getString(R.string.dj_lxdq123), otherGet)
                                        txt += mGet
                                    }
                                }
                                mDataBind.tvTxt.text = txt
                            } else {
                                mDataBind.tvTxt.invisible()
                            }
                        }
                    } ?: let {
                        initHoroscope()
                    }
                } else {
                    initHoroscope()
                }
            }

            override fun error() {
                initHoroscope()
            }
        }, SignEntity::class.java)
    }

    private fun initHoroscope() {
        // When AppHelper.isHW() returns true, the horoscope panel is hidden and only the error
        // animation plays, whatever mOld holds.
        if (AppHelper.isHW()){
            mDataBind.lvError.post {
                mDataBind.clYs.gone()
                mDataBind.lvError.visible()
                mDataBind.lvError.playAnimation()
            }
        }else if (mOld.isNotEmpty()) {
            // xzBean supplies md, the drawable for ivYPic, and mz, the type parameter of today's
            // horoscope request.
            val xzBean = StarUtil.to(mOld)
            mDataBind.ivYPic.post {
                mDataBind.ivYPic.setImageDrawable(xzBean.md)
            }
            OkHttpUtil.toGet("https://api.vvhan.com/api/horoscope?type=" + xzBean.mz + "&time=today", object : RequestSuccess<StartBean> {
                override fun success(data: StartBean?) {
                    // A null body or null data leaves the panel as it was and does not show the
                    // error animation.
                    if (data != null) {
                        data.data?.apply {
                            showHoroscope(this)
                        }
                    }
                }

                override fun error() {
                    mDataBind.lvError.post {
                        mDataBind.lvError.visible()
                        mDataBind.lvError.playAnimation()
                    }
                }
            }, StartBean::class.java)
        } else {
            mDataBind.lvError.post {
                mDataBind.lvError.visible()
                mDataBind.lvError.playAnimation()
            }
        }
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        mDataBind.llcDj.setOnClickListener {
            // Only an unsigned button (label equal to dj_qd1) starts sign-in; once setButton(true)
            // has run, a tap skips this block.
            if (mDataBind.tvClick.text == AppHelper.getString(R.string.dj_qd1)) {
                mDataBind.lvAni.visible()
                mDataBind.lvAni.playAnimation()
                // After 1500 ms the animation view fades to invisible over 500 ms.
                mDataBind.lvAni.postDelayed({
                    AnimationUtil.showAndHiddenAnimation1(
                        mDataBind.lvAni,
                        AnimationUtil.AnimationState.STATE_INVISIBLE,
                        500
                    )
                    mDataBind.lvAni.clearAnimation()
                }, 1500)
                signIn()
            }
            // If the streak line is hidden (zero streak), a tap shows it as a streak of "1" plus
            // the stored mGet. This runs even when the button is already signed.
            if (mDataBind.tvTxt.isInvisible()) {
                mDataBind.tvTxt.visible()
                var txt = String.format(AppHelper.getString(R.string.dj_lxdq), "1")
                txt += mGet
                mDataBind.tvTxt.text = txt
            }
        }
        mDataBind.tvXXz.setOnClickListener {
            // Opens CodeActivity with the tag "EDIT_XZ"; the following onResume reloads the
            // horoscope, picking up any mOld that arrived through the event bus.
            ARouter.to(CodeActivity::class.java, "EDIT_XZ")
        }
    }

    /**
     * Sends the current signNum, not an incremented one; any new count reaches the screen only
     * through the initNet fetch after success.
     */
    private fun signIn() {
        val body = FormBody.Builder()
            .add("code", CommonLib.userID)
            .add("signNum", "$signNum")
            .build()
        OkHttpUtil.toPost("http://app-server.example:9999/userData/setUserSign", body, object : RequestSuccess<GetUserData> {
            override fun success(data: GetUserData?) {
                if (data != null) {
                    // Success marks the button signed at once and fetches the state again to
                    // refresh the streak text; a null body does neither.
                    mDataBind.ivClick.post {
                        setButton(true)
                        initNet()
                    }
                }
            }

            // Failure only shows a toast and leaves the button unsigned, so another tap retries.
            override fun error() {
                ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
            }
        }, GetUserData::class.java)
    }

    /**
     * Switches the icon, text color and label between unsigned and signed; initEvent compares this
     * label to tell the state.
     */
    private fun setButton(signed: Boolean) {
        var drawable = AppHelper.getDrawable(R.mipmap.icon_qdd)
        var color = Color.parseColor("#FF5B13")
        var txt = AppHelper.getString(R.string.dj_qd1)
        if (signed) {
            drawable = AppHelper.getDrawable(R.mipmap.icon_qdd1)
            color = Color.parseColor("#8a8a8a")
            txt = AppHelper.getString(R.string.dj_qd2)
        }
        mDataBind.ivClick.setImageDrawable(drawable)
        mDataBind.tvClick.setTextColor(color)
        mDataBind.tvClick.text = txt
    }

    private fun showHoroscope(data: StartData) {
        mDataBind.svY.post {
            mDataBind.clYs.visible()
            mDataBind.tvXz.text = data.title
            mDataBind.tvJr.text = data.time

            if (data.todo != null) {
                mDataBind.tvYz1.text = data.todo!!.yi
                mDataBind.tvYz2.text = data.todo!!.ji
            }

            if (data.index != null) {
                mDataBind.tvDZh1.text = data.index!!.all
                mDataBind.tvDZh2.text = data.index!!.love
                mDataBind.tvDZh3.text = data.index!!.work
                mDataBind.tvDZh4.text = data.index!!.money
                mDataBind.tvDZh5.text = data.index!!.health
            }

            if (data.fortunetext != null) {
                mDataBind.tvZh.text = data.fortunetext!!.all
                mDataBind.tvAq.text = data.fortunetext!!.love
                mDataBind.tvXy.text = data.fortunetext!!.work
                mDataBind.tvCf.text = data.fortunetext!!.money
                mDataBind.tvJk.text = data.fortunetext!!.health
                mDataBind.tvJy.text = data.fortunetext!!.decompression
                mDataBind.tvKy.text = data.fortunetext!!.openluck
            }

            mDataBind.tvX1.text = data.luckynumber
            mDataBind.tvX2.text = data.luckycolor
            mDataBind.tvX3.text = data.luckyconstellation
            mDataBind.tvX4.text = data.badconstellation
        }
    }

    /**
     * Only messages tagged EVENT_MINE_OLD update mOld, and messageBody must be a String or the
     * cast throws. The reload itself happens in onResume, not here.
     */
    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        message.apply {
            if (this.messageTag == "EVENT_MINE_OLD") {
                mOld = messageBody as String
            }
        }
    }
}
