package cn.xz.hl.net

import com.google.gson.Gson
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException

/**
 * Asynchronous requests on one shared client. The reply is parsed with Gson into clazz and handed
 * to success on OkHttp's worker thread, so callers post to their views themselves. error() is
 * called when the request fails, the server answers with an error code or the reply does not parse.
 */
object OkHttpUtil {

    interface RequestSuccess<T> {
        fun success(data: T?)
        fun error()
    }

    private val client = OkHttpClient.Builder()
        .addInterceptor(HttpLoggingInterceptor(HttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
        .build()

    fun <T> toPost(url: String, body: RequestBody, requestSuccess: RequestSuccess<T>, clazz: Class<out T>) {
        send(Request.Builder().url(url).post(body).build(), requestSuccess, clazz)
    }

    fun <T> toGet(url: String, requestSuccess: RequestSuccess<T>, clazz: Class<out T>) {
        send(Request.Builder().url(url).get().build(), requestSuccess, clazz)
    }

    private fun <T> send(request: Request, requestSuccess: RequestSuccess<T>, clazz: Class<out T>) {
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                requestSuccess.error()
            }

            override fun onResponse(call: Call, response: Response) {
                // Only reading and parsing are guarded: an exception thrown inside success is the
                // caller's and is not turned into error().
                val data: T?
                try {
                    data = response.use {
                        if (!it.isSuccessful) throw IOException("HTTP " + it.code)
                        Gson().fromJson(it.body!!.string(), clazz)
                    }
                } catch (e: Exception) {
                    requestSuccess.error()
                    return
                }
                requestSuccess.success(data)
            }
        })
    }
}
