/*
 * A confirmation dialog that back and outside touches cannot close: tvOver calls the caller's
 * onYes and then dismisses, while tvCancel only dismisses.
 */
package cn.xz.hl.dialog

import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment

class DeletePlDialog : BaseDialogRxFragment() {

    private var tvOver: TextView? = null
    private var tvCancel: TextView? = null

    override fun configDialog() {
        setDialogSize(17, 300)
    }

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
        if (tvOver != null) {
            // onYes runs before dismiss, so the callback fires while the dialog is still showing;
            // with no listener the tap just closes it.
            tvOver?.setOnClickListener {
                if (mClickListener != null) {
                    mClickListener?.onYes()
                }
                dismiss()
            }
        }

        if (tvCancel != null) {
            tvCancel?.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_delete_pl
    }


    interface OnClickListener {
        fun onYes()
    }

    private var mClickListener: OnClickListener? = null

    companion object {
        /**
         * The only place mClickListener is assigned, since the field is private.
         */
        fun newInstance(clickListener: OnClickListener): DeletePlDialog {
            val dialog = DeletePlDialog()
            dialog.mClickListener = clickListener
            return dialog
        }
    }

}
