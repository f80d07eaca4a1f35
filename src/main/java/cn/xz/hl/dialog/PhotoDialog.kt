/*
 * Shows a three-row choice sheet. The first two rows forward to onPZ or onTK on the caller's
 * listener, and the tv_c row only closes the sheet. newInstance stores the listener, initViews
 * finds the rows, and initEvent wires them.
 */
package cn.xz.hl.dialog

import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment

class PhotoDialog : BaseDialogRxFragment() {

    private var llcZ: LinearLayoutCompat? = null
    private var llcT: LinearLayoutCompat? = null
    private var tvC: TextView? = null
    private var mClickListener: OnClickListener? = null

    companion object {
        fun newInstance(clickListener: OnClickListener): PhotoDialog {
            return PhotoDialog().apply {
                this.mClickListener = clickListener
            }
        }
    }

    override fun configDialog() {
        setDialogSize(80)
    }

    override fun getLayoutId(): Int = R.layout.item_photo

    override fun initViews() {
        dialog?.apply {
            llcZ = findViewById(R.id.llc_z)
            llcT = findViewById(R.id.llc_t)
            tvC = findViewById(R.id.tv_c)
        }
        initEvent()
    }

    private fun initEvent() {
        llcZ?.apply {
            // The handler is attached only when a listener was given. Without one, tapping this
            // row does nothing and the dialog stays open, while tv_c still closes it.
            if (mClickListener != null) {
                setOnClickListener {
                    mClickListener?.apply {
                        this.onPZ()
                    }
                    // Closes after the callback, so the listener runs while the dialog is still
                    // showing.
                    dismiss()
                }
            }
        }

        llcT?.apply {
            if (mClickListener != null) {
                setOnClickListener {
                    mClickListener?.apply {
                        this.onTK()
                    }
                    dismiss()
                }
            }
        }

        tvC?.apply {
            setOnClickListener {
                dismiss()
            }
        }

    }

    interface OnClickListener {
        fun onPZ()
        fun onTK()
    }
}
