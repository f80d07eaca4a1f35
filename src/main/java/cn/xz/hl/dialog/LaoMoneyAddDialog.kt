/*
 * Shows a confirm/cancel dialog that back-press and outside touches cannot close, so only its two
 * buttons dismiss it. Confirm calls the listener's onYes and then dismisses. Cancel just dismisses
 * without notifying anyone.
 */
package cn.xz.hl.dialog

import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment

class LaoMoneyAddDialog:BaseDialogRxFragment() {

    interface OnClickListener{
        fun onYes()
    }

    companion object{
        fun newInstance(clickListener:OnClickListener):LaoMoneyAddDialog{
            val dialog = LaoMoneyAddDialog()
            dialog.mClickListener = clickListener
            return dialog
        }
    }

    private var tvOver: TextView? = null
    private var tvCancel: TextView? = null
    /**
     * Set only by newInstance; when it is null, confirm simply closes the dialog.
     */
    private var mClickListener:OnClickListener?= null

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun initViews() {
        dialog?.let {
           tvOver = it.findViewById(R.id.tv_over)
           tvCancel = it.findViewById(R.id.tv_cancel)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        initEvent()
    }

    private fun initEvent() {
        tvOver?.setOnClickListener {
            mClickListener?.onYes()
            dismiss()
        }
        tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    override fun getLayoutId() = R.layout.item_lao_money

}
