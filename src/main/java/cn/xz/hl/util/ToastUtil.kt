/*
 * Shows a short toast from any thread by posting to the main looper. Any toast still held is
 * cancelled first, so only the latest message stays on screen.
 */
package cn.xz.hl.util

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import cn.xz.hl.base.BaseApplication

object ToastUtil {
    private var sToast: Toast? = null

    fun show(s: String) {
        Handler(Looper.getMainLooper()).post {
            try {
                sToast?.run {
                    cancel()
                    sToast = null
                }

                sToast = Toast.makeText(BaseApplication.getContext(), "", Toast.LENGTH_SHORT)
                sToast?.setText(s)

                sToast?.show()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

}
