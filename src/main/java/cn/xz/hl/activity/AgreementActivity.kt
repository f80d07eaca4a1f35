/*
 * Decides at startup whether the agreement dialog is needed. The "FIRST_SET" flag defaults to
 * true, so on a first run the dialog is shown; otherwise the app goes straight to MainActivity.
 * The flag is set to false only after the user accepts, so declining brings the dialog back on the
 * next launch.
 */
package cn.xz.hl.activity

import android.util.Log
import cn.xz.hl.MainActivity
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityAgreementBinding
import cn.xz.hl.dialog.PactDialog
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.SessionUtils

class AgreementActivity : BaseActivity<ActivityAgreementBinding>(R.layout.activity_agreement) {

    override fun initData() {
        initNet()
    }

    private fun initNet() {
        val isShow = SessionUtils.getBoolean("FIRST_SET", true)
        if (isShow) {
            showPactDialog()
            Log.e("TAG", "initNet: 4634126332753-->22222--->")
        } else {
            ARouter.to(MainActivity::class.java)
            finish()
        }
    }

    private fun showPactDialog() {
        // Posting to the view shows the dialog only after the layout is attached.
        mDataBind.cl.post {
            val pactDialog = PactDialog.newInstance(object : PactDialog.OnClickListener {
                override fun onYes() {
                    // Waits 100 ms after acceptance before storing the flag and leaving this
                    // screen.
                    mDataBind.cl.postDelayed({
                        SessionUtils.commitBoolean("FIRST_SET", false)
                        ARouter.to(MainActivity::class.java)
                        finish()
                    }, 100)
                }

                override fun onNo() {
                    // Declining calls ARouter.dismissActivity without storing the flag.
                    ARouter.dismissActivity()
                }
            })
            pactDialog.show(supportFragmentManager, "PactDialog")
        }
    }
}
