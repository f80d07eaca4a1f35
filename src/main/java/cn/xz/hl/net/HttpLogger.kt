/*
 * Forwards each OkHttp logging-interceptor message to Logcat at debug level.
 */
package cn.xz.hl.net

import android.util.Log
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger: HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Log.d("HttpLogInfo",message)

    }

}
