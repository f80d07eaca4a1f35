/*
 * Asks the user to confirm deleting one message by its id, then posts that id as a form field
 * through OkHttpUtil. The dialog closes as soon as the request is handed off. On success the
 * caller's onYes runs; on error a toast is shown. Back and outside touches are disabled, so only
 * the two buttons close it.
 */
package cn.xz.hl.dialog

import android.view.View

import androidx.appcompat.widget.LinearLayoutCompat

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.ToastUtil

import okhttp3.FormBody

class DelSysDialog : BaseDialogRxFragment() {

    private var llcCancel: LinearLayoutCompat? = null
    private var llcDel: LinearLayoutCompat? = null
    private var viewJb: View? = null

    override fun configDialog() {
        setDialogSize(80)
    }

    override fun initViews() {
        dialog?.apply {
            llcCancel = findViewById(R.id.llc_cancel)
            llcDel = findViewById(R.id.llc_del)
            viewJb = findViewById(R.id.view_jb)
        }
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)

        initEvent()
    }

    private fun initEvent() {
        if (llcCancel != null) {
            llcCancel?.setOnClickListener {
                dismiss()
            }
        }

        if (llcDel != null) {
            llcDel?.setOnClickListener {
                // sysID starts at -1 and only newInstance sets it, so an instance built another
                // way posts id -1.
                val request = FormBody.Builder()
                    .add("id", "$sysID")
                    .build()
                OkHttpUtil.toPost(
                    "http://api.example:9999/message/deleteById",
                    request,
                    object : OkHttpUtil.RequestSuccess<SetNewUser> {
                        // The parsed SetNewUser is not read; any success, even with null data,
                        // triggers onYes.
                        override fun success(data: SetNewUser?) {
                            if (mClickListener != null) {
                                mClickListener?.onYes()
                            }
                        }

                        override fun error() {
                            ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
                        }
                    },
                    SetNewUser::class.java
                )
                // Dismissal does not wait for the response, so success or error arrive after the
                // dialog has closed; those callbacks use only the listener and a toast, not this
                // dialog's views.
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_sys_del
    }


    interface OnClickListener {
        fun onYes()
    }

    /**
     * Public, so callers may replace the listener after newInstance has set it.
     */
    var mClickListener: OnClickListener? = null

    private var sysID = -1

    companion object {
        fun newInstance(sysID: Int, clickListener: OnClickListener): DelSysDialog {
            val dialog = DelSysDialog()
            dialog.sysID = sysID
            dialog.mClickListener = clickListener

            return dialog
        }
    }

}
