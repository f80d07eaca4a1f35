/*
 * Shows the phone number bound to the current user, or an empty form when no user ID is known, and
 * lets the user bind or change it through an SMS code check. The text on the confirm button acts
 * as the state of the flow: bind, change, or verify the old number. A code request starts a
 * 60-second countdown and stores the code the server returns. The confirm step compares that
 * stored code with the MD5 of what was typed. Destroying the screen stops the countdown and asks
 * the server whether the account has been closed, offering to restore it.
 */
package cn.xz.hl.activity

import android.annotation.SuppressLint
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher

import androidx.appcompat.app.AppCompatActivity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.bean.GetUserIDEntity
import cn.xz.hl.bean.SendMsgEntity
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.databinding.ActivityPhoneBinding
import cn.xz.hl.dialog.OutDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.MD5Utils
import cn.xz.hl.util.SessionUtils
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.invisible
import cn.xz.hl.util.visible

import okhttp3.FormBody

class PhoneActivity : BaseActivity<ActivityPhoneBinding>(R.layout.activity_phone) {

    //倒计时
    private var mDownTimer: CountDownTimer? = null

    //是否操作
    private var canSend = true

    //手机号
    var mPhone = ""

    //验证码
    private var mCode = ""

    //是否同意协议
    private var agreed = false

    /**
     * With no user ID the screen opens straight in bind mode; otherwise the bound number is
     * fetched, and the UI changes are posted to a view so they run on the main thread.
     */
    override fun initData() {
        if (CommonLib.userID.isEmpty()) {
            mDataBind.tvTitle.text = AppHelper.getString(R.string.sjh_dl22)
            mDataBind.tvBd.text = AppHelper.getString(R.string.dq_wbd)
            mDataBind.tvSend.text = AppHelper.getString(R.string.t_bd)
            showInput(true)
        } else {
            mDataBind.tvTitle.text = AppHelper.getString(R.string.fb_photo)
            OkHttpUtil.toPost(
                "http://api.example:9999/userData/getUserPhoneById",
                FormBody.Builder().apply {
                    add("code", CommonLib.userID)
                }.build(),
                object : OkHttpUtil.RequestSuccess<SetNewUser> {
                    override fun success(data: SetNewUser?) {
                        mDataBind.tvBd.post {
                            var title = AppHelper.getString(R.string.dq_wbd)
                            var status = AppHelper.getString(R.string.t_bd)
                            //是否绑定手机号，当前手机号
                            if (data?.data != null) {
                                // A present but empty value is handled the same as a missing one:
                                // the input stays open and the default not-bound title and bind
                                // label are kept.
                                if ((data.data?.length ?: 0) > 0) {
                                    mPhone = data.data.toString()
                                    title =
                                        "${AppHelper.getString(R.string.t_sjh_1)}-${data.data.toString()}"
                                    // This label puts the confirm button into change mode, which
                                    // the tvSend handler checks by comparing text.
                                    status = AppHelper.getString(R.string.t_zgg)
                                } else {
                                    showInput(true)
                                }
                            } else {
                                showInput(true)
                            }
                            mDataBind.tvBd.text = title
                            mDataBind.tvSend.text = status
                        }
                    }

                    override fun error() {
                    }

                },
                SetNewUser::class.java
            )
        }
    }

    @SuppressLint("SetTextI18n")
    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        //发送短信验证码
        mDataBind.tvSendY.setOnClickListener {
            if (!mDataBind.cb.isChecked) {
                ToastUtil.show(AppHelper.getString(R.string.gsjh_yd_ty))
                return@setOnClickListener
            }
            val phone = mDataBind.etPhone.text.toString()
            if (phone.isEmpty()) {
                mDataBind.tvPhoneError.visible()
                mDataBind.tvPhoneError.text = AppHelper.getString(R.string.t_bd_k)
                return@setOnClickListener
            }
            if (!AppHelper.isMobileNO(phone)) {
                mDataBind.tvPhoneError.visible()
                mDataBind.tvPhoneError.text = AppHelper.getString(R.string.t_bd_zq)
                return@setOnClickListener
            }
            if (canSend) {
                sendMsg()
            }
        }
        //检测手机号输入
        mDataBind.etPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                //隐藏提示
                mDataBind.tvPhoneError.invisible()
                mDataBind.tvPhoneError.text = ""
                //验证码只对发送时的手机号有效
                mCode = ""
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        //检测验证码输入
        mDataBind.etMsg.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                mDataBind.tvMsgError.invisible()
            }

            override fun afterTextChanged(p0: Editable?) {
            }
        })
        //确认操作
        mDataBind.tvSend.setOnClickListener {
            if (!mDataBind.cb.isChecked) {
                ToastUtil.show(AppHelper.getString(R.string.gsjh_yd_ty))
                return@setOnClickListener
            }
            // The button text selects the branch: change label, then verify label, then bind.
            // Whatever label is showing, the agreement box must be ticked.
            if (mDataBind.tvSend.text == AppHelper.getString(R.string.t_zgg)) {
                // showInput clears the field before it is refilled with the current number, and
                // focus is turned off so the user must verify the old number first.
                showInput(true)
                mDataBind.etPhone.setText(mPhone)
                mDataBind.etPhone.isFocusable = false
                mDataBind.etPhone.isFocusableInTouchMode = false
                mDataBind.tvSend.text = AppHelper.getString(R.string.txt_yz)
            } else {
                // Both the empty case and a mismatch show the same error, and no request is made.
                if (mDataBind.etMsg.text.toString().isEmpty() || mCode != MD5Utils.getMD5(mDataBind.etMsg.text.toString())) {
                    mDataBind.tvMsgError.visible()
                } else {
                    if (mDataBind.tvSend.text == AppHelper.getString(R.string.txt_yz)) {
                        // After the old number is verified, showInput empties the phone field,
                        // which clears mCode through the watcher, so the new number needs a fresh
                        // code.
                        showInput(true)
                        mDataBind.etPhone.isFocusable = true
                        mDataBind.etPhone.isFocusableInTouchMode = true
                        mDataBind.tvSend.text = AppHelper.getString(R.string.t_bd)
                        cancelTime()
                    } else {
                        //绑定手机号
                        OkHttpUtil.toPost(
                            "http://api.example:9999/userData/upDateUserPhone",
                            FormBody.Builder().apply {
                                add("phone", mDataBind.etPhone.text.toString())
                            }.build(),
                            object : OkHttpUtil.RequestSuccess<SetNewUser> {
                                override fun success(data: SetNewUser?) {
                                    if (data != null) {
                                        mDataBind.etPhone.post {
                                            // The server signals failure with the string "-1" in
                                            // data; any other value counts as success and is also
                                            // saved as USER_ID.
                                            if (data.data == "-1") {
                                                ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
                                            } else {
                                                ToastUtil.show(AppHelper.getString(R.string.bdd_cgg))
                                                EventBusUtils.postEvent(
                                                    EventBusMessage(
                                                        "GC_HIDE_PHONE",
                                                        ""
                                                    )
                                                )
                                                mPhone = mDataBind.etPhone.text.toString()
                                                mDataBind.tvBd.text =
                                                    "${AppHelper.getString(R.string.t_sjh_1)}-${mDataBind.etPhone.text}"
                                                mDataBind.tvSend.text =
                                                    AppHelper.getString(R.string.t_zgg)
                                                // Hiding the input also calls cancelTime, which
                                                // stops any running countdown after a successful
                                                // bind.
                                                showInput(false)
                                                SessionUtils.commitString(
                                                    "USER_ID",
                                                    "${data.data}"
                                                )
                                            }
                                        }
                                    } else {
                                        ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
                                    }
                                }

                                override fun error() {

                                }

                            },
                            SetNewUser::class.java
                        )
                    }
                }
            }
        }
        //协议
        mDataBind.llcLc.setOnClickListener {
            // Each tap flips the flag and pushes it to the checkbox. The send and confirm handlers
            // read the checkbox, not this flag.
            agreed = !agreed
            mDataBind.cb.isChecked = agreed
        }
        mDataBind.tvYs.setOnClickListener {
            // The second argument selects which agreement the dialog activity shows: 0 here and 1
            // for the other link.
            ARouter.to(PactDialogActivity::class.java, 0)
        }
        mDataBind.tvFw.setOnClickListener {
            ARouter.to(PactDialogActivity::class.java, 1)
        }
    }

    //检查是否已注销,如果已注销提示用户
    private fun checkOutStatus() {
        OkHttpUtil.toPost(
            "http://api.example:9999/userData/getUserById",
            FormBody.Builder().apply {
                add("code", CommonLib.userID)
            }.build(),
            object : OkHttpUtil.RequestSuccess<GetUserIDEntity> {
                override fun success(data: GetUserIDEntity?) {
                    val mine = data?.data
                    if (mine != null) {
                        runOnUiThread {
                            if (mine.hasOut && BaseApplication.currentActivity != null) {
                                OutDialog.newInstance(object : OutDialog.OnClickListener {
                                    override fun onYes(d: BaseDialogRxFragment) {
                                        initOut(d)
                                    }

                                }).show(
                                    (BaseApplication.currentActivity as AppCompatActivity).supportFragmentManager,
                                    "OutDialog32434"
                                )
                            }
                        }
                    }
                }

                override fun error() {

                }

            },
            GetUserIDEntity::class.java
        )
    }

    //恢复账号
    fun initOut(d: BaseDialogRxFragment) {
        OkHttpUtil.toPost(
            "http://api.example:9999/userData/upDateUserOut",
            FormBody.Builder().apply {
                add("hasOut", "false")
                add("code", CommonLib.userID)
            }.build(),
            object : OkHttpUtil.RequestSuccess<GetUserData> {
                override fun success(data: GetUserData?) {
                    if (data != null) {
                        ToastUtil.show(AppHelper.getString(R.string.hl_hyhy))
                        d.dismiss()
                    }
                }

                override fun error() {

                }
            },
            GetUserData::class.java
        )
    }

    //发送短信
    private fun sendMsg() {
        canSend = false
        startTime()
        OkHttpUtil.toPost(
            "http://api.example:9999/userData/sendSMS",
            FormBody.Builder().apply {
                add("phone", mDataBind.etPhone.text.toString())
            }.build(),
            object : OkHttpUtil.RequestSuccess<SendMsgEntity> {
                override fun success(data: SendMsgEntity?) {
                    if (data != null) {
                        val sendData = data.data
                        // A null sendSuccess counts as failure, so mCode keeps its previous value
                        // and an error toast is shown.
                        if (sendData?.sendSuccess != null && sendData.sendSuccess == true) {
                            mCode = "${sendData.mcode}"
                        } else {
                            ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
                        }
                    }
                }

                override fun error() {
                }
            },
            SendMsgEntity::class.java
        )
    }

    //倒计时
    private fun startTime() {
        // The label shows whole seconds left, for example 45300 ms remaining gives 45 followed by
        // the unit string.
        mDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mDataBind.tvSendY.text = "${millisUntilFinished / 1000}" + AppHelper.getString(R.string.t_cd_m)
            }

            override fun onFinish() {
                cancelTime()
            }

        }.start()
    }

    /**
     * Calling this with no timer running only restores the label and the send flag. It is called
     * on finish, after verification, when input is hidden, and in onDestroy.
     */
    private fun cancelTime() {
        canSend = true
        mDataBind.tvSendY.text = AppHelper.getString(R.string.b_sf)
        if (mDownTimer != null) {
            mDownTimer!!.cancel()
            mDownTimer = null
        }
    }

    /**
     * Both fields are always emptied first, which fires the text watchers and so clears the phone
     * error and the stored code.
     */
    fun showInput(show: Boolean) {
        mDataBind.etPhone.setText("")
        mDataBind.etMsg.setText("")
        if (show) {
            mDataBind.etPhone.visible()
            mDataBind.llcInput.visible()
            mDataBind.tvSend.visible()
            mDataBind.llcLc.visible()
            mDataBind.llcLine.visible()
        } else {
            mDataBind.etPhone.gone()
            mDataBind.llcInput.gone()
            mDataBind.tvSend.gone()
            mDataBind.llcLc.gone()
            mDataBind.llcLine.gone()
            cancelTime()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The status check is started on the way out, and the countdown is cancelled so it stops
        // updating this screen's views after it is destroyed.
        checkOutStatus()
        cancelTime()
    }
}
