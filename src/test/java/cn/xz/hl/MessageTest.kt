/*
 * Exercises the message, feedback and account screens reached from the Mine tab, logged in as
 * 10001, against the messages and ideas the StubServer keeps. openMine() shows the tab and waits
 * for the profile. openSystem() opens the message list, whose rows item() scrolls into view.
 * Server lists are changed before the app first asks for them, and read only after the screen
 * shows the reply.
 */
package cn.xz.hl

import android.content.pm.PackageManager.GET_PERMISSIONS
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.activity.ChangeActivity
import cn.xz.hl.activity.ChangeLanActivity
import cn.xz.hl.activity.ChartActivity
import cn.xz.hl.activity.DoneAppActivity
import cn.xz.hl.activity.GoodActivity
import cn.xz.hl.activity.IndexActivity
import cn.xz.hl.activity.OrderActivity
import cn.xz.hl.activity.PhoneActivity
import cn.xz.hl.activity.PushActivity
import cn.xz.hl.activity.SettingActivity
import cn.xz.hl.activity.SignActivity
import cn.xz.hl.activity.SystemActivity
import cn.xz.hl.activity.TakeActivity
import cn.xz.hl.activity.WebActivity
import cn.xz.hl.dialog.DelSysDialog
import cn.xz.hl.dialog.TipsDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Idea
import stubs.server.Message
import java.time.Duration

class MessageTest : AppTest() {

    /** Logs in as 10001 and opens the Mine tab, once its profile has arrived. */
    private fun openMine(): MainActivity {
        login("10001")
        val main = launch(MainActivity::class.java)
        main.mDataBind.llcMine.performClick()
        // Each try moves the clock on 100 ms so delayed or retried work runs; the profile ID
        // appearing in the window marks the reply as shown.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); texts(main.window.decorView).contains("ID:10001") }
        return main
    }

    /**
     * isShown is false if the dot or any of its ancestors is hidden, so a dot on a hidden tab does
     * not count.
     */
    private fun MainActivity.dot() = views(window.decorView).any { it.id == R.id.view_msg && it.isShown }

    private fun openSystem(main: MainActivity): SystemActivity {
        main.findViewById<View>(R.id.llc_system).performClick()
        return next()
    }

    /** The row at [pos] of [rv], scrolled into view. */
    private fun item(rv: RecyclerView, pos: Int): View {
        // Binding the scrolled-to row can take more than one looper pass, hence the wait.
        rv.scrollToPosition(pos)
        waitFor { rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }

    /**
     * Builds a message for user 10001 with the given text, link type and link value.
     */
    private fun msg(id: Int, text: String, type: String = "", value: String = "") =
        Message(id, "10001", "", text, "", type, value, createTime = "2024-04-01 12:00:00")

    @Test
    fun messagesAreReadPagedAndClearTheDot() {
        (1..20).forEach { server.messages.add(0, msg(100 + it, "旧消息$it")) }
        val main = openMine()
        waitFor { main.dot() && requestsDone() } // every unread check answered: a late one would show the dot again
        val sys = openSystem(main)
        waitRow(sys, "连续签到七天可得更多唠币，今天签到了吗？")
        // Opening the list marks the messages read, so the dot clears.
        waitFor { !main.dot() }
        // Messages with ids up to 3 are marked read after the first page.
        assertTrue(server.messages.filter { it.id <= 3 }.all { it.getRead })
        // Scrolling to row 17 makes the list load its next page; 23 is the 20 added plus the 3
        // already there.
        item(sys.mDataBind.rvList, 17)
        waitFor { sys.mDataBind.rvList.adapter!!.itemCount == 23 }
        assertTrue(texts(item(sys.mDataBind.rvList, 22)).contains("旧消息20"))
        // Every message on both pages ends up marked read.
        assertTrue(server.messages.all { it.getRead })
    }

    @Test
    fun longPressDeletesAMessage() {
        val sys = openSystem(openMine())
        // performLongClick returns true only when a listener took the long press.
        assertTrue(waitRow(sys, "连续签到七天可得更多唠币，今天签到了吗？").performLongClick())
        dialog<DelSysDialog>(sys).click(R.id.llc_del)
        waitFor { row(sys.window.decorView, "连续签到七天可得更多唠币，今天签到了吗？") == null }
        // The deleted row was message 3, and it is gone from the server too.
        assertTrue(server.messages.none { it.id == 3 })
    }

    @Test
    fun messageLinksOfEachKind() {
        val kinds = listOf("PUSH_ACTIVITY" to PushActivity::class, "PAI_ACTIVITY" to ChartActivity::class, "CHANGE_ACTIVITY" to ChangeActivity::class,
            "SYSTEM_ACTIVITY" to SystemActivity::class, "PHONE_ACTIVITY" to PhoneActivity::class,
            "SIGN_ACTIVITY" to SignActivity::class, "ADD_GOOD_ACTIVITY" to GoodActivity::class,
            "LAN_ACTIVITY" to ChangeLanActivity::class, "ORDER_ACTIVITY" to OrderActivity::class,
            "WEB_ACTIVITY" to WebActivity::class, "JUMP_INDEX" to IndexActivity::class, "JUMP_TJ" to MainActivity::class)
        // Leaves only the twelve link messages. Inserted at the front in turn, the server holds
        // them last kind first, while row i is expected to open kind i.
        server.messages.clear()
        kinds.forEachIndexed { i, (type, _) ->
            server.messages.add(0, msg(200 + i, type, type, if (type == "WEB_ACTIVITY") "http://app.example/0.html" else "5"))
        }
        // Grants every permission the manifest requests, so no permission prompt stands between a
        // link and its screen.
        shadowOf(app).grantPermissions(*app.packageManager.getPackageInfo(app.packageName, GET_PERMISSIONS).requestedPermissions!!)
        val sys = openSystem(openMine())
        waitFor { sys.mDataBind.rvList.adapter!!.itemCount == kinds.size }
        kinds.forEachIndexed { i, (type, screen) ->
            item(sys.mDataBind.rvList, i).click(R.id.llc_jump)
            // The push link first shows the first-use tip, which is confirmed here.
            if (type == "PUSH_ACTIVITY") dialog<TipsDialog>(sys).click(R.id.tv_over)
            waitFor { shadowOf(app).peekNextStartedActivity() != null }
            val intent = shadowOf(app).nextStartedActivity
            // The type is the assertion message, so a failure names its kind.
            assertEquals(type, screen.java.name, intent.component!!.className)
            when (type) {
                "WEB_ACTIVITY" -> assertEquals("http://app.example/0.html",
                    shadowOf(start(intent).findViewById<WebView>(R.id.wv_web)).lastLoadedUrl)
                "JUMP_INDEX" -> start(intent).let { a ->
                    waitRow(a, "听着很放松")
                    waitFor { texts(a.window.decorView).contains("雨天的声音，适合发呆") } // the work comes on its own request
                }
            }
        }
        // By the end, following the links has finished the message screen.
        assertTrue(sys.isFinishing)
    }

    @Test
    fun feedbackFromMineAndFromAccountDeletion() {
        val main = openMine()
        main.findViewById<View>(R.id.llc_yj).performClick()
        val take = next<TakeActivity>()
        // An empty submission is refused with a toast.
        take.mDataBind.tvPush.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "请输入反馈内容" }
        take.mDataBind.etInput.setText("希望增加夜间模式")
        take.mDataBind.tvPush.performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == "感谢您的反馈" && take.isFinishing }
        // Exactly one idea is stored, with the user's code and the text.
        assertEquals(listOf(Idea("10001", "希望增加夜间模式")), server.ideas)

        main.findViewById<View>(R.id.tv_setting).performClick()
        // The same feedback screen also opens from settings, through the account-deletion page.
        next<SettingActivity>().mDataBind.llcDone.performClick()
        next<DoneAppActivity>().mDataBind.tvFk.performClick()
        next<TakeActivity>()
    }
}
