/*
 * Shows an options sheet for one work that offers either deletion or the llcJb action, chosen by
 * the hasDel flag given to newInstance. The factory stores the user ID, work ID, flag and listener
 * on the fragment. initViews then finds the rows, sets their visibility and calls initEvent to
 * attach the click handlers. Deleting posts the work ID to the server and reports success through
 * OnClickListener.onYes, while the llcJb row passes both IDs to a JBDialog.
 */
package cn.xz.hl.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import okhttp3.FormBody

class MoreDialog : BaseDialogRxFragment() {

    private var llcCancel: LinearLayoutCompat? = null
    private var userID: String? = ""
    /**
     * Stays -1 unless set by newInstance; it is sent as the "id" form field when deleting and is
     * passed to JBDialog.
     */
    private var workID:Int = -1
    private var llcJb: LinearLayoutCompat? = null
    private var llcDel: LinearLayoutCompat? = null
    private var viewDel: View? = null
    private var viewJb: View? = null
    var mClickListener: OnClickListener? = null
    /**
     * Defaults to false, so a dialog built without newInstance shows the llcJb row rather than the
     * delete row.
     */
    private var hasDel = false

    companion object {
        fun newInstance(userID: String,workID:Int, hasDel: Boolean, clickListener: OnClickListener): MoreDialog {
            return MoreDialog().apply {
                this.userID = userID
                this.workID = workID
                this.hasDel = hasDel
                this.mClickListener = clickListener
            }
        }
    }

    override fun configDialog() {
        setDialogSize(80)
    }

    override fun getLayoutId(): Int = R.layout.item_more

    override fun initViews() {
        dialog?.apply {
            llcCancel = findViewById(R.id.llc_cancel)
            llcJb = findViewById(R.id.llc_jb)
            llcDel = findViewById(R.id.llc_del)
            viewDel = findViewById(R.id.view_del)
            viewJb = findViewById(R.id.view_jb)
        }
        // Own works can be deleted, others' works can only be reported
        if (hasDel) {
            llcDel?.visible()
            viewDel?.visible()
            llcJb?.gone()
            viewJb?.gone()
        } else {
            llcDel?.gone()
            viewDel?.gone()
            llcJb?.visible()
            viewJb?.visible()
        }
        initEvent()
    }

    private fun initEvent() {
        llcCancel?.apply {
            setOnClickListener {
                dismiss()
            }
        }
        llcJb?.apply {
            if (userID != null) {
                setOnClickListener {
                    // JBDialog goes on the current activity's fragment manager, so it stays up
                    // after dismiss() closes this dialog.
                    if (BaseApplication.currentActivity != null) {
                        val d= JBDialog.newInstance(userID!!,workID)
                        d.show((BaseApplication.currentActivity as AppCompatActivity).supportFragmentManager, "JBDialog")
                    }
                    dismiss()
                }
            }
        }
        if (llcDel != null) {
            if (userID != null) {
                // The delete handler is attached only when the user ID is non-empty, so with the
                // default "" the row is visible but tapping it does nothing.
                if (userID!!.isNotEmpty()) {
                    llcDel?.apply {
                        setOnClickListener {
                            // The work ID is sent as a form string, so workID 42 posts id=42. The
                            // reply is parsed as SetNewUser; only success() reaches the listener,
                            // and error() does nothing. The dialog closes right after the request
                            // starts, so onYes can run after the dialog is gone.
                            OkHttpUtil.toPost("http://server.example:9999/works/deleteWork",
                                    FormBody.Builder().add("id", "$workID").build(),
                                    object : OkHttpUtil.RequestSuccess<SetNewUser> {
                                        override fun success(data: SetNewUser?) {
                                            mClickListener?.apply {
                                                this.onYes()
                                            }
                                        }

                                        override fun error() {}
                                    }, SetNewUser::class.java)
                            dismiss()
                        }
                    }
                }
            }
        }

    }

    interface OnClickListener {
        fun onYes()
    }
}
