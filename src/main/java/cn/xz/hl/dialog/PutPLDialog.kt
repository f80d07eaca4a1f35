/*
 * Shows a text-input sheet that opens the keyboard, fetches the public IP address in the
 * background, and passes the typed text with that address to the caller's onYes. newInstance
 * stores the listener and the activity that the keyboard helpers need. initViews finds the views,
 * focuses the input, schedules the keyboard, starts the IP lookup and wires the send button.
 * Leaving the screen dismisses the dialog, and dismissal closes the keyboard after a short delay.
 */
package cn.xz.hl.dialog

import android.content.DialogInterface
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.KeyboardUtils
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible

class PutPLDialog : BaseDialogRxFragment() {

    private var etInput: EditText? = null
    private var tvSend: TextView? = null
    private var mClickListener: OnClickListener? = null
    private var mActivity: AppCompatActivity? = null
    /**
     * Holds the address delivered to getIP's callback; it stays "" if send is tapped before the
     * lookup returns.
     */
    private var mLocal: String = ""

    companion object {
        fun newInstance(clickListener: OnClickListener, activity: AppCompatActivity): PutPLDialog {
            val dialog = PutPLDialog()
            dialog.mClickListener = clickListener
            dialog.mActivity = activity
            return dialog
        }
    }

    override fun configDialog() {
        setDialogSize(80)
    }

    override fun getLayoutId(): Int = R.layout.item_pl

    override fun initViews() {
        dialog?.apply {
            etInput = findViewById(R.id.et_input)
            tvSend = findViewById(R.id.tv_send)
        }
        etInput?.requestFocus()
        // Open the keyboard once the dialog has been laid out
        Handler().postDelayed({
            KeyboardUtils.openKeyboard(mActivity, etInput)
            Log.e("TAG", "onResSASAsasaSASASAume:-----2112 ")
        }, 50)
        getIP()
        initEvent()
    }

    override fun onPause() {
        super.onPause()
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The keyboard is closed 100 ms after dismissal, using the activity and input saved on
        // this fragment rather than the dialog passed in.
        Handler().postDelayed({
            KeyboardUtils.closeKeyboard(mActivity, etInput)
            KeyboardUtils.hideInputMethod(mActivity)
            Log.e("TAG", "onResSASAsasaSASASAume:-----1 ")
        }, 100)
    }

    private fun getIP() {
        AppHelper.getPublicIpAddress(object : AppHelper.GetIP {
            override fun get(s: String) {
                mLocal = s
            }
        })
    }

    private fun initEvent() {
        etInput?.apply {
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Shows the send button once any character is typed and hides it again when
                    // the input is emptied; whitespace counts as text.
                    if (s.toString().isNotEmpty()) {
                        tvSend?.visible()
                    } else {
                        tvSend?.gone()
                    }
                }

                override fun afterTextChanged(s: Editable?) {}
            })
        }

        tvSend?.apply {
            setOnClickListener {
                // Without a listener, the tap does nothing and the dialog stays open, because
                // dismiss() sits inside apply.
                mClickListener?.apply {
                    onYes(etInput?.text.toString(), mLocal)
                    dismiss()
                }
            }
        }
    }

    interface OnClickListener {
        fun onYes(content: String, location: String)
    }
}
