/*
 * Runs the app as a launcher start for a manual look: the launcher intent, or WelComeActivity if
 * the package has none, and then each activity the previous one starts. Each round idles the main
 * looper for 4 seconds and follows the next started activity until none is queued. After a short
 * real-time wait, it prints the final screen's texts and any showing dialog's texts and size. It
 * then draws the screen, dims it and draws the dialog centred over it, and writes the result as a
 * PNG.
 */
package cn.xz.hl

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import cn.xz.hl.activity.WelComeActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.server.StubServer
import java.io.File

/**
 * The start command (README): the stand-in backend, then the app as Android starts it from the
 * launcher, following each activity it starts; prints the screen's texts and writes
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp : AppTest() {
    @Test
    fun start() {
        println("stand-in backend on 127.0.0.1:${server.port} (${StubServer::class.qualifiedName})")
        val launcher = app.packageManager.getLaunchIntentForPackage(app.packageName)
            ?: Intent(Intent.ACTION_MAIN).setClass(app, WelComeActivity::class.java)
        // Only the last activity reached is kept; earlier ones are not drawn.
        var activity = start(launcher)
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4))
            if (shadowOf(app).peekNextStartedActivity() == null) break
            activity = next<android.app.Activity>()
        }
        waitFor { true }
        // A real-time sleep between two settle steps, for work that idling the looper does not
        // cover.
        Thread.sleep(1500)
        waitFor { true }
        val screen = activity.window.decorView
        // Only the latest dialog counts, and only while it is showing.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        println("screen: ${activity.javaClass.simpleName}")
        println("texts: " + AppTest.texts(screen).joinToString(" | "))
        // Dialog texts are cut to 300 characters; the window's layout width is printed next to the
        // measured size.
        if (dialog != null) println("dialog: " + AppTest.texts(dialog).joinToString(" | ").take(300) + " w=" + ShadowDialog.getLatestDialog().window!!.attributes.width + " " + dialog.width + "x" + dialog.height)
        val bitmap = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        screen.draw(canvas)
        if (dialog != null) {
            // Alpha 120 of 255 darkens the screen by about half before the dialog is drawn.
            canvas.drawColor(Color.argb(120, 0, 0, 0))
            // Centres the dialog: on a 1080-wide screen a 900-wide dialog starts at x = 90.
            canvas.translate((screen.width - dialog.width) / 2f, (screen.height - dialog.height) / 2f)
            dialog.draw(canvas)
        }
        // Writes relative to the working directory; the target directory must exist, or
        // outputStream throws.
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("picture: target/start.png")
    }
}
