/*
 * Shows a progress dialog that back-press and outside touches cannot close, driven by a
 * StartYuanView. startView is given 100 and a callback whose integer is written into tvNum. Once
 * that value reaches 100, the dialog dismisses itself and calls the listener's onYes.
 */
package cn.xz.hl.dialog

import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.widget.StartYuanView

class JDDialog:BaseDialogRxFragment() {

    interface OnClickListener{
        fun onYes()
    }

    companion object{
        fun newInstance(clickListener:OnClickListener):JDDialog{
            val jdDialog = JDDialog()
            jdDialog.mClickListener = clickListener
            return jdDialog
        }
    }

    private var syV: StartYuanView? = null
    private var tvNum: TextView? = null
    private var mClickListener:OnClickListener?= null

    override fun configDialog() {
        setDialogSize(17, -1,-1)
    }

    override fun initViews() {
        dialog?.let {
            syV = it.findViewById(R.id.sy_v)
            tvNum = it.findViewById(R.id.tv_num)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        syV?.startView(100) {
            // post runs the update on tvNum's UI thread, whichever thread invokes the callback;
            // the >= check also catches a value that goes past 100.
            tvNum?.post {
                tvNum?.text = it.toString()
                if (it >= 100){
                    dismiss()
                    mClickListener?.onYes()
                }
            }
        }
        initEvent()
    }

    private fun initEvent() {

    }

    override fun getLayoutId() = R.layout.item_jd

}
