/*
 * Shows a confirm-or-cancel prompt that must be answered with one of its two buttons. newInstance
 * stores the listener. initViews finds the buttons, turns off back-press and outside-touch
 * dismissal, and wires the buttons in initEvent. tv_over calls onYes before closing, and tv_cancel
 * only closes.
 */
package cn.xz.hl.dialog

import android.widget.TextView
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment

class NoAddressDialog : BaseDialogRxFragment() {

    private var tvOver: TextView? = null
    private var tvCancel: TextView? = null
    private var mClickListener: OnClickListener? = null

    companion object {
        fun newInstance(clickListener: OnClickListener): NoAddressDialog {
            return NoAddressDialog().apply {
                this.mClickListener = clickListener
            }
        }
    }

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun getLayoutId(): Int = R.layout.item_address_no

    override fun initViews() {
        dialog?.apply {
            tvOver = findViewById(R.id.tv_over)
            tvCancel = findViewById(R.id.tv_cancel)
        }
        // With both cancel paths turned off, the buttons are the only way to close the dialog, and
        // the caller learns of a choice only through onYes.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        initEvent()
    }

    private fun initEvent() {
        tvOver?.apply {
            setOnClickListener {
                mClickListener?.apply {
                    this.onYes()
                }
                dismiss()
            }
        }

        tvCancel?.apply {
            setOnClickListener {
                dismiss()
            }
        }
    }

    interface OnClickListener {
        fun onYes()
    }
}
