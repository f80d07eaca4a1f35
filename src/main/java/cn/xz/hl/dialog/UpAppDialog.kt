/*
 * Shows an update prompt for the version held in a QDData passed through the fragment arguments.
 * The dialog cannot be closed with back or an outside touch, so only its two controls act. The
 * update button opens the app store and leaves the dialog open. The close icon calls
 * ARouter.dismissActivity when getStrong is true, otherwise records the offered version under
 * NO_UP_APP, and then dismisses.
 */
package cn.xz.hl.dialog

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.QDData
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.PhoneUtil
import cn.xz.hl.util.SessionUtils

class UpAppDialog : BaseDialogRxFragment() {

    // Read from the arguments, so a dialog the system rebuilds after rotation still has it.
    private val mBean: QDData? by lazy { arguments?.getSerializable("mBean") as QDData? }

    private var tvCode: TextView? = null
    private var tvUpMsg: TextView? = null
    private var tvUpUpdate: TextView? = null
    private var ivUpFinish: ImageView? = null

    override fun configDialog() {
        setDialogSize(17, 300)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_up_app
    }

    override fun initViews() {
        dialog?.apply {
            tvCode = findViewById(R.id.tv_code)
            tvUpMsg = findViewById(R.id.tv_up_msg)
            tvUpUpdate = findViewById(R.id.tv_up_update)
            ivUpFinish = findViewById(R.id.iv_up_finish)
        }

        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)


        // mBean is read with !!, so the dialog must be built through newInstance, or this line
        // throws when the views are set up.
        tvCode?.text = mBean!!.version

        tvUpMsg?.text = mBean!!.msg

        initData()

        initEvent()
    }

    private fun initData() {
    }

    private fun initEvent() {
        tvUpUpdate?.setOnClickListener {
            // Nothing here dismisses the dialog, so it stays on screen after the store is opened.
            PhoneUtil.toAppStore()
        }
        ivUpFinish?.setOnClickListener {
            if (mBean!!.getStrong) {
                ARouter.dismissActivity()
            } else {
                SessionUtils.commitString(
                    "NO_UP_APP",
                    mBean!!.version.toString()
                )
            }
            dismiss()
        }
    }

    companion object {
        fun newInstance(bean: QDData): UpAppDialog {
            val fragment = UpAppDialog()
            // The key has to match the one the lazy mBean property reads back.
            fragment.arguments = Bundle().apply { putSerializable("mBean", bean) }
            return fragment
        }
    }
}
