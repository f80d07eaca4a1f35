/*
 * Shows a countdown dialog that back-press and outside touches cannot close. When its four-second
 * timer runs out, it overwrites the stored USER_ID with an empty string, dismisses itself and
 * calls ARouter.dismissActivity(). Each tick rewrites the title with the seconds left.
 */
package cn.xz.hl.dialog

import android.os.CountDownTimer
import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.SessionUtils

class DoneDialog : BaseDialogRxFragment() {

    companion object {
        fun newInstance(): DoneDialog {
            return DoneDialog()
        }
    }

    /**
     * Held so that onFinish and the catch block can cancel the timer and drop it once it is done.
     */
    var mDownTimer: CountDownTimer? = null
    private var tvTitle: TextView? = null

    override fun configDialog() {
        setDialogSize(17, 300, 150)
    }

    override fun initViews() {

        dialog?.let {
            tvTitle = it.findViewById(R.id.tv_title)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        try {
            mDownTimer = object : CountDownTimer((4 * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // Whole seconds left, truncated: 2500 ms remaining shows "2".
                    val content = String.format(
                        AppHelper.getString(R.string.z_cg),
                        (millisUntilFinished / 1000).toString()
                    )
                    tvTitle?.text = content
                }

                override fun onFinish() {
                    SessionUtils.commitString("USER_ID", "")
                    dismiss()
                    mDownTimer?.cancel()
                    mDownTimer = null
                    ARouter.dismissActivity()

                }
            }.start()
        } catch (e: Exception) {
            // If building or starting the timer throws, the dialog is torn down the same way, but
            // USER_ID is left untouched.
            e.printStackTrace()
            dismiss()
            mDownTimer?.cancel()
            mDownTimer = null
            ARouter.dismissActivity()
        }
    }

    override fun getLayoutId() = R.layout.item_done


}
