/*
 * Shows a confirm-or-cancel prompt whose text, mode and callback are set through newInstance
 * before it is shown, and initViews finds the dialog's views, fills the title and wires both
 * buttons. Confirming calls the listener, may clear a stored first-time flag, then dismisses,
 * while cancelling only dismisses.
 */
package cn.xz.hl.dialog

import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.SessionUtils

class TipsDialog : BaseDialogRxFragment() {
    private var txt: String = ""
    private var where: Int = 0
    private var tvTitle: TextView? = null
    private var tvOver: TextView? = null
    private var tvCancel: TextView? = null
    private var mClickListener: OnClickListener? = null

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_tips
    }

    override fun initViews() {
        dialog?.apply {
            tvTitle = findViewById(R.id.tv_title)
            tvOver = findViewById(R.id.tv_over)
            tvCancel = findViewById(R.id.tv_cancel)
        }
        tvTitle?.text = txt

        initEvent()
    }

    private fun initEvent() {
        tvOver?.setOnClickListener {
            mClickListener?.onYes()
            // where picks the flag to clear: 1 writes FIRST_PUSH as false, 2 writes FIRST_HEAD as
            // false, and any other value writes nothing, after the listener has already run.
            if (where == 1) {
                SessionUtils.commitBoolean("FIRST_PUSH", false)
            }
            if (where == 2) {
                SessionUtils.commitBoolean("FIRST_HEAD", false)
            }
            dismiss()
        }
        tvCancel?.setOnClickListener {
            dismiss()
        }
    }

    interface OnClickListener {
        fun onYes()
    }

    companion object {
        fun newInstance(where: Int, txt: String, clickListener: OnClickListener): TipsDialog {
            val fragment = TipsDialog()
            fragment.mClickListener = clickListener
            fragment.txt = txt
            fragment.where = where
            return fragment
        }
    }

}
