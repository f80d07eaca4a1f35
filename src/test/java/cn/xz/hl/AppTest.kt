package cn.xz.hl

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import cn.xz.hl.net.OkHttpUtil
import okhttp3.OkHttpClient
import stubs.server.StubServer

/**
 * Runs the app under Robolectric against a fresh stand-in backend (stubs/server), reached through
 * the JVM's proxy setting as the fixed URLs in the app are.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun startServer() {
        server = StubServer().start(0)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", server.port.toString())
        // The horoscope is fetched over https: a CONNECT tunnel to the stand-in, whose certificate the JVM trusts.
        System.setProperty("https.proxyHost", "127.0.0.1")
        System.setProperty("https.proxyPort", server.tlsPort.toString())
        System.setProperty("javax.net.ssl.trustStore", StubServer.TRUST_STORE)
        System.setProperty("javax.net.ssl.trustStorePassword", StubServer.STORE_PASS)
    }

    @After
    fun stopServer() = server.stop()

    /** Idles the main looper until [done] holds, so replies from the stand-in reach the views. */
    fun waitFor(timeoutMs: Long = 20000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }

    /** Starts the next activity the app asked for, as Android would. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> next(): T {
        shadowOf(Looper.getMainLooper()).idle()
        return start(checkNotNull(shadowOf(app).nextStartedActivity) { "no activity started" }) as T
    }

    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** True once every call the app's HTTP client sent has been answered and handed on. */
    fun requestsDone(): Boolean {
        val client = OkHttpUtil::class.java.getDeclaredField("client").apply { isAccessible = true }.get(OkHttpUtil) as OkHttpClient
        return client.dispatcher.runningCallsCount() + client.dispatcher.queuedCallsCount() == 0
    }

    fun <T : Activity> launch(type: Class<T>, intent: Intent = Intent(app, type)): T =
        Robolectric.buildActivity(type, intent).setup().get()

    fun login(code: String = "10001") {
        cn.xz.hl.util.SessionUtils.commitString("USER_ID", code)
        cn.xz.hl.util.SessionUtils.commitBoolean("FIRST_SET", false)
    }

    companion object {
        /** Every text shown in a view tree, in order. */
        fun texts(view: View): List<String> = when {
            view.visibility != View.VISIBLE -> emptyList()
            view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
            view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }

        fun dialogTexts(): List<String> = ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) } ?: emptyList()
    }
}
