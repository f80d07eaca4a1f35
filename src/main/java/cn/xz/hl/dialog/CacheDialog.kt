/*
 * Asks the user to confirm one action and reports only the confirm. newInstance stores the
 * listener, and initViews finds the two texts on the dialog. tv_over calls onYes and then
 * dismisses, while tv_cancel only dismisses.
 */
package cn.xz.hl.dialog

import android.widget.TextView
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment

class CacheDialog : BaseDialogRxFragment() {
    interface OnClickListener{
        fun onYes()
    }

    private var mClickListener: OnClickListener?=null
    companion object{
        fun newInstance(clickListener: OnClickListener): CacheDialog {
            val dialog=CacheDialog()
            dialog.mClickListener = clickListener
            return dialog
        }
    }
    override fun configDialog() {
        setDialogSize(17,300)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_cahce
    }

    private var tvOver: TextView?=null
    private var tvCancel: TextView?=null
    override fun initViews() {
        dialog?.apply {
            tvOver=findViewById(R.id.tv_over)
            tvCancel=findViewById(R.id.tv_cancel)
        }
        // With back-press and outside-touch cancelling both turned off, the two texts are the only
        // way to close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        initEvent()
    }
    private fun initEvent() {
        tvOver?.apply {
            setOnClickListener {
                mClickListener?.onYes()
                dismiss()
            }
        }
        tvCancel?.apply {
            setOnClickListener {
                dismiss()
            }
        }

    }

}
