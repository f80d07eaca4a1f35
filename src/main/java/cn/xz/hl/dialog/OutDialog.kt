/*
 * Shows a non-cancelable two-button prompt: one button returns the choice to the caller, and the
 * other logs out. newInstance stores the listener. initViews finds the buttons, turns off
 * back-press and outside-touch dismissal, and wires the buttons in initEvent. tv_over passes the
 * dialog itself to onYes before closing. tv_cancel clears the stored user ID, asks ARouter to
 * close the current activity and then closes the dialog.
 */
package cn.xz.hl.dialog

import android.widget.TextView
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.SessionUtils

class OutDialog : BaseDialogRxFragment() {
    private var tvOver: TextView? = null
    private var tvCancel: TextView? = null
    private var mClickListener: OnClickListener? = null

    companion object {
        fun newInstance(clickListener: OnClickListener): OutDialog {
            return OutDialog().apply {
                this.mClickListener = clickListener
            }
        }
    }

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun getLayoutId(): Int = R.layout.item_out

    override fun initViews() {
        dialog?.apply {
            tvOver = findViewById(R.id.tv_over)
            tvCancel = findViewById(R.id.tv_cancel)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        initEvent()
    }

    private fun initEvent() {
        tvOver?.apply {
            setOnClickListener {
                mClickListener?.apply {
                    // The qualified this passes the dialog, not the listener that apply makes the
                    // receiver, so the caller can act on the dialog before dismiss() runs.
                    this.onYes(this@OutDialog)
                }
                dismiss()
            }
        }

        tvCancel?.apply {
            setOnClickListener {
                // Log out: clear the stored user and close the current activity
                SessionUtils.commitString("USER_ID", "")
                ARouter.dismissActivity()
                dismiss()
            }
        }
    }

    interface OnClickListener {
        fun onYes(d:BaseDialogRxFragment)
    }
}
