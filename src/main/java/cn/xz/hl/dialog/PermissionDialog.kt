/*
 * Shows a non-cancelable prompt whose title is the text given to newInstance. One button calls
 * PhoneUtil.toPermission and the other only closes the dialog. The text is kept in mText and
 * copied into the title in initViews after the views are found. Neither button reports back,
 * because this dialog takes no listener.
 */
package cn.xz.hl.dialog

import android.widget.TextView
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.PhoneUtil

class PermissionDialog : BaseDialogRxFragment() {

    private var tvOver: TextView? = null
    /**
     * Empty unless set through newInstance; in that case the title is shown blank.
     */
    private var mText: String = ""
    private var tvCancel: TextView? = null
    private var tvTitle: TextView? = null

    companion object {
        fun newInstance(text: String): PermissionDialog {
            return PermissionDialog().apply {
                this.mText = text
            }
        }
    }

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun getLayoutId(): Int = R.layout.item_permission

    override fun initViews() {
        dialog?.apply {
            tvTitle = findViewById(R.id.tv_title)
            tvOver = findViewById(R.id.tv_over)
            tvCancel = findViewById(R.id.tv_cancel)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        tvTitle?.text = mText
        initEvent()
    }

    private fun initEvent() {
        tvOver?.apply {
            setOnClickListener {
                PhoneUtil.toPermission()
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
