/*
 * Verifies a phone number by SMS code. The send button validates the number, posts it to the
 * server and starts a 60-second countdown. The countdown and the canSend flag block repeat sends
 * until cancelTime resets both. A successful reply stores the server's code value in mCode. The
 * submit button compares that value with the MD5 of the typed code before showing a confirmation
 * dialog. Editing the phone number clears mCode, so a code fetched for an earlier number no longer
 * matches.
 */
package cn.xz.hl.activity

import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.SendMsgEntity
import cn.xz.hl.databinding.ActivitySyncBinding
import cn.xz.hl.dialog.JDDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.MD5Utils
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.invisible
import cn.xz.hl.util.visible
import okhttp3.FormBody

class SyncActivity : BaseActivity<ActivitySyncBinding>(R.layout.activity_sync) {


    private var mDownTimer: CountDownTimer? = null

    /**
     * False from the moment a send starts until cancelTime runs; while false, send taps are
     * ignored silently.
     */
    private var canSend = true

    // MD5 of the SMS code returned by the server
    private var mCode = ""

    override fun initEvent() {

        mDataBind.viewBack.setOnClickListener { finish() }

        mDataBind.tvSendY.setOnClickListener {
            val phone = mDataBind.etPhone.text.toString()
            // Empty input is checked before the format check, so each case shows its own error
            // text.
            if (phone.isEmpty()){
                mDataBind.tvPhoneError.visible()
                mDataBind.tvPhoneError.text = AppHelper.getString(R.string.t_bd_k)
                return@setOnClickListener
            }
            if (!AppHelper.isMobileNO(phone)){
                mDataBind.tvPhoneError.visible()
                mDataBind.tvPhoneError.text = AppHelper.getString(R.string.t_bd_zq)
                return@setOnClickListener
            }
            if (canSend){
                sendMsg()
            }
        }

        mDataBind.etPhone.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mDataBind.tvPhoneError.invisible()
                mDataBind.tvPhoneError.text = ""
                // Any edit to the number drops the stored code, forcing a resend; the running
                // countdown and canSend are left as they are.
                mCode = ""
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        mDataBind.etMsg.addTextChangedListener(object : TextWatcher{
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                mDataBind.tvMsgError.invisible()
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })

        mDataBind.tvSend.setOnClickListener {
            // The typed code is hashed with MD5 and must equal the server's value exactly.
            if (mDataBind.etMsg.text.toString().isEmpty() || mCode != MD5Utils.getMD5(mDataBind.etMsg.text.toString())){
                mDataBind.tvMsgError.visible()
            }else{
                val dialog = JDDialog.newInstance(object : JDDialog.OnClickListener {
                    override fun onYes() {
                        // Clearing etPhone fires its text watcher, which also empties mCode, so
                        // the same code cannot be submitted twice.
                        mDataBind.etPhone.setText("")
                        mDataBind.etMsg.setText("")
                        cancelTime()
                        ToastUtil.show(AppHelper.getString(R.string.sj_cg))
                    }
                })

                dialog.show(supportFragmentManager, "JDDialog12232323")
            }
        }


    }


    private fun sendMsg(){
        // Cleared before the request is issued, so a second tap made while the request is still
        // pending does not send again.
        canSend = false

        startTime()
        OkHttpUtil.toPost("http://api.example:9999/userData/sendSMS", FormBody.Builder().add("phone", mDataBind.etPhone.text.toString()).build(), object : OkHttpUtil.RequestSuccess<SendMsgEntity>{
            override fun success(data: SendMsgEntity?) {

                // mCode changes only when sendSuccess is true; on a false or missing flag the
                // countdown still runs to the end.
                if (data?.data?.sendSuccess != null && data.data!!.sendSuccess!!){
                    mCode = data.data!!.mcode.toString()
                }

            }

            override fun error() {
                ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
                // Posted to the button's view so the timer cancel and text reset run on the main
                // thread.
                mDataBind.tvSendY.post { cancelTime() }
            }

        }, SendMsgEntity::class.java)
    }

    private fun startTime(){

        // Runs 60000 ms in 1000 ms ticks; with 42500 ms left, 42500 / 1000 gives 42, shown before
        // the suffix string.
        mDownTimer = object : CountDownTimer(60000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val time =  (millisUntilFinished / 1000).toString()
                mDataBind.tvSendY.text = time + AppHelper.getString(R.string.t_cd_m)
            }

            override fun onFinish() {
                cancelTime()
            }

        }.start()


    }

    /**
     * Shared reset used by onFinish, the request error path and the dialog's confirm action.
     */
    fun cancelTime(){
        canSend = true
        mDataBind.tvSendY.text = AppHelper.getString(R.string.b_sf)
        if (mDownTimer != null){
            mDownTimer?.cancel()
            mDownTimer = null
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so no further ticks write to the binding after the activity is
        // destroyed.
        mDownTimer?.cancel()
    }

}
