/*
 * Robolectric tests that drive the work detail, comment, reply, report and my-works screens
 * against the stub server, then check both what the screens show and what the server's lists hold.
 * The top-level helpers search the whole view tree of a window or dialog for list rows by text.
 * Every check of something loaded over the network sits inside waitFor, because replies arrive
 * after the click that asked for them. Tests seed the server's lists before opening the screen
 * that loads them.
 */
package cn.xz.hl

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.activity.IndexActivity
import cn.xz.hl.activity.WorkActivity
import cn.xz.hl.dialog.DeletePlDialog
import cn.xz.hl.dialog.JBDialog
import cn.xz.hl.dialog.MoreDialog
import cn.xz.hl.dialog.PutPLDialog
import cn.xz.hl.fragment.SellFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import stubs.server.Comment
import stubs.server.Reply
import stubs.server.Tip
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ProxySelector
import java.net.SocketAddress
import java.net.URI
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import java.time.Duration

/**
 * Depth-first, with each parent before its children. row() calls it again on every candidate row
 * to drop outer rows that contain another match, so one search walks subtrees several times.
 */
internal fun views(v: View): List<View> =
    listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

/** The innermost shown list row (a child of a RecyclerView) holding [text]. */
internal fun row(root: View, text: String): View? = views(root).filterIsInstance<RecyclerView>()
    .flatMap { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    .filter { it.isShown && AppTest.texts(it).contains(text) }
    .let { rows -> rows.firstOrNull { r -> rows.none { it !== r && views(r).contains(it) } } }

internal fun AppTest.waitRow(a: Activity, text: String): View {
    // The row is looked up again once the wait ends, so the caller gets the view present at that
    // moment.
    waitFor { row(a.window.decorView, text) != null }
    return row(a.window.decorView, text)!!
}

/** The root view of the shown dialog fragment of type [T] in [a]. */
internal inline fun <reified T : DialogFragment> AppTest.dialog(a: FragmentActivity): View {
    waitFor { a.supportFragmentManager.fragments.any { it is T && it.dialog?.isShowing == true } }
    // If several T fragments are attached, the last one in the fragment list is used.
    return (a.supportFragmentManager.fragments.last { it is T } as T).dialog!!.window!!.decorView
}

/**
 * performClick returns false when no click listener ran, so clicking a view that ignores clicks
 * fails the test instead of doing nothing.
 */
internal fun View.click(id: Int) = assertTrue(findViewById<View>(id).performClick())
/**
 * setText fires the EditText's text watchers as typing would;
 * commentCarriesPublicIpAndCountsOnCard relies on that to show and hide the send button.
 */
internal fun View.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
internal fun View.shown(id: Int) = findViewById<View>(id).isShown

/**
 * A 1000dp-tall screen lets RecyclerViews lay out more rows, and row() only sees rows that are
 * laid out as children.
 */
@Config(qualifiers = "h1000dp")
class WorkDetailTest : AppTest() {
    private val card1 = "早上好，今天也要元气满满！"

    private fun openMain(user: String): MainActivity {
        login(user)
        return launch(MainActivity::class.java)
    }

    /** The card holding [text] on the home screen's shown tab, not on the tabs laid out beside it. */
    private fun card(main: MainActivity, text: String = card1): View {
        // SellFragment may be a top-level fragment or one level down in a child fragment manager;
        // first() throws if it is in neither.
        val sell = main.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<SellFragment>().first().requireView()
        waitFor { row(sell, text) != null }
        return row(sell, text)!!
    }

    private fun openDetail(main: MainActivity): IndexActivity {
        card(main).performClick()
        return next()
    }

    /**
     * The header's comment total, e.g. "23条评论" once 21 comments are added to the two seeded ones.
     */
    private fun title(a: IndexActivity) = a.mDataBind.tvTitle.text.toString()

    /** Types [text] into the comment dialog once it knows the location, and sends it. */
    private fun send(a: FragmentActivity, text: String) {
        val d = dialog<PutPLDialog>(a)
        // mLocal is private, so it is read by reflection.
        // commentIsSentWithoutLocationWhenTheIpLookupFails does not call send(), because this wait
        // needs mLocal to be non-empty.
        val f = PutPLDialog::class.java.getDeclaredField("mLocal").apply { isAccessible = true }
        waitFor { (f.get(a.supportFragmentManager.fragments.last { it is PutPLDialog }) as String).isNotEmpty() }
        d.type(R.id.et_input, text)
        d.click(R.id.tv_send)
    }

    @Test
    fun cardOpensDetailWithPagedComments() {
        launch(IndexActivity::class.java) // no work handed on: a hint, not a crash
        waitFor { ShadowToast.getTextOfLatestToast() == "换一个试试吧~" }
        (1..21).forEach { server.comments += Comment(100 + it, 1, "10003", "评论$it", "北京市", "2024-05-02 10:00:00") }
        val index = openDetail(openMain("10002"))
        assertTrue(texts(index.window.decorView).contains(card1))
        waitRow(index, "评论21")
        index.mDataBind.rvList.scrollToPosition(17)
        waitFor { title(index) == "23条评论" }
        // Position 22 is the last of the 23 rows, the oldest comment "声音好好听！".
        index.mDataBind.rvList.scrollToPosition(22)
        waitRow(index, "声音好好听！")
    }

    @Test
    fun commentCarriesPublicIpAndCountsOnCard() {
        val main = openMain("10002")
        // Kept before the detail screen opens so that its comment count can be checked afterwards,
        // going from 2 to 3.
        val card = card(main)
        val index = openDetail(main)
        waitRow(index, "早上好呀")
        index.mDataBind.tvF.performClick()
        val d = dialog<PutPLDialog>(index)
        assertFalse(d.shown(R.id.tv_send))
        d.type(R.id.et_input, "好")
        assertTrue(d.shown(R.id.tv_send))
        d.type(R.id.et_input, "")
        assertFalse(d.shown(R.id.tv_send))
        send(index, "我也来评论")
        // The test fetches the same lookup URL itself, so the expected location is whatever
        // address that service reports in this run.
        val ip = URL("http://checkip.amazonaws.com/").readText().trim()
        waitFor { server.comments.any { it.content == "我也来评论" } }
        val c = server.comments.last()
        assertEquals(listOf(1, "10002", ip), listOf(c.worksId, c.userCode, c.location))
        assertTrue(texts(waitRow(index, "我也来评论")).any { it.endsWith(" $ip") })
        assertEquals("3条评论", title(index))
        waitFor { card.findViewById<TextView>(R.id.tv_p).text.toString() == "3" }
    }

    @Test
    fun commentIsSentWithoutLocationWhenTheIpLookupFails() {
        val index = openDetail(openMain("10002"))
        // Port 0 picks a free port. Every request gets 503 with no body (length -1).
        val down = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { it.sendResponseHeaders(503, -1); it.close() }; start() }
        val proxies = ProxySelector.getDefault()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        val crashes = CopyOnWriteArrayList<Throwable>()
        ProxySelector.setDefault(object : ProxySelector() {  // the lookup answers 503, all else as before
            override fun select(uri: URI) =
                if (uri.host == "checkip.amazonaws.com") listOf(Proxy(Proxy.Type.HTTP, down.address)) else proxies.select(uri)
            override fun connectFailed(uri: URI, sa: SocketAddress, e: IOException) = proxies.connectFailed(uri, sa, e)
        })
        // Exceptions left uncaught on any thread are collected instead, so a crash on a background
        // thread after the failed lookup shows up in the last assertion.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            index.mDataBind.tvF.performClick()
            val d = dialog<PutPLDialog>(index)
            d.type(R.id.et_input, "没有位置")
            d.click(R.id.tv_send)
            waitFor { server.comments.any { it.content == "没有位置" } }
        } finally {
            // Restored in finally, so a failing wait does not leave this proxy and handler in
            // place for later tests.
            ProxySelector.setDefault(proxies)
            Thread.setDefaultUncaughtExceptionHandler(handler)
            down.stop(0)
        }
        assertEquals("", server.comments.last().location)
        assertEquals(emptyList<Throwable>(), crashes.toList())
    }

    @Test
    fun moreRepliesReplyToReplyAndComment() {
        val index = openDetail(openMain("10002"))
        // Expands the replies to user 10002's own comment. Its seeded reply "谢谢喜欢~" is by user
        // 10001, so that reply has no delete button.
        waitRow(index, "声音好好听！").click(R.id.tv_hf_more)
        val reply = waitRow(index, "谢谢喜欢~")
        assertFalse(reply.shown(R.id.tv_del))
        reply.click(R.id.tv_hf)
        send(index, "不客气")
        waitFor { server.replies.any { it.content == "不客气" } }
        val r = server.replies.last()
        // For a reply to a reply, commentId is the parent comment and replyCode is the sender.
        // quitReplyCode is the author of the answered reply, and toReplyId is that reply's id.
        assertEquals(listOf(1, "10002", "10001", 1), listOf(r.commentId, r.replyCode, r.quitReplyCode, r.toReplyId))
        val mine = waitRow(index, "不客气")
        assertTrue(mine.shown(R.id.tv_del))
        mine.click(R.id.tv_del)
        dialog<DeletePlDialog>(index).click(R.id.tv_over)
        waitFor { row(index.window.decorView, "不客气") == null }
        assertTrue(server.replies.none { it.id == r.id })

        waitRow(index, "早上好呀").click(R.id.tv_hf)
        send(index, "早呀")
        waitFor { server.replies.any { it.content == "早呀" } }
        // A reply to the comment itself: quitReplyCode is that comment's author, 10003.
        assertEquals(listOf(2, "10003"), server.replies.last().let { listOf(it.commentId, it.quitReplyCode) })
        waitFor { texts(row(index.window.decorView, "早上好呀")!!).contains("早呀") }
    }

    @Test
    fun repliesShowUnderTheirOwnComment() {
        server.replies += Reply(50, 1, 2, "10001", "10003", -1, "同早", "广东省", "2024-05-01 11:00:00")
        (2..21).forEach { server.replies += Reply(100 + it, 1, 1, "10003", "10001", -1, "回复$it", "北京市", "2024-05-01 12:00:00") }
        val index = openDetail(openMain("10002"))
        waitRow(index, "早上好呀").click(R.id.tv_hf_more)
        waitFor { texts(row(index.window.decorView, "早上好呀")!!).contains("同早") }
        waitRow(index, "声音好好听！").click(R.id.tv_hf_more)
        waitFor { texts(row(index.window.decorView, "声音好好听！")!!).contains("谢谢喜欢~") }
        assertFalse(texts(row(index.window.decorView, "声音好好听！")!!).contains("同早"))
        // 21 replies: "more" again brings the second page below the first
        row(index.window.decorView, "声音好好听！")!!.click(R.id.tv_hf_more)
        waitFor { texts(row(index.window.decorView, "声音好好听！")!!).containsAll(listOf("谢谢喜欢~", "回复21")) }
    }

    @Test
    fun onlyOwnCommentIsDeleted() {
        val index = openDetail(openMain("10002"))
        assertFalse(waitRow(index, "早上好呀").shown(R.id.tv_del))
        val own = waitRow(index, "声音好好听！")
        own.click(R.id.tv_del)
        dialog<DeletePlDialog>(index).click(R.id.tv_over)
        waitFor { row(index.window.decorView, "声音好好听！") == null }
        assertTrue(server.comments.none { it.id == 1 } && server.replies.none { it.commentId == 1 })
        // Of the two seeded comments on work 1, one is left.
        assertEquals("1条评论", title(index))
    }

    @Test
    fun reportNeedsACategory() {
        val main = openMain("10001")
        // Work 5 is not user 10001's own, so the more dialog hides delete.
        card(main, "雨天的声音，适合发呆").click(R.id.view_more)
        val more = dialog<MoreDialog>(main)
        assertFalse(more.shown(R.id.llc_del))
        more.click(R.id.llc_jb)
        val jb = dialog<JBDialog>(main)
        jb.click(R.id.tv_over)
        waitFor { ShadowToast.getTextOfLatestToast() == "请至少选择一项举报类型" }
        jb.click(R.id.llc1)
        jb.click(R.id.llc2)
        jb.type(R.id.et_input, "太吵了")
        jb.click(R.id.tv_over)
        waitFor { ShadowToast.getTextOfLatestToast() == "举报成功" }
        // The expected text joins the categories with commas before the typed detail.
        assertEquals(listOf(Tip(5, "10001", "低俗,广告,详细问题为:太吵了")), server.tips)
    }

    private fun zp(main: MainActivity) = main.findViewById<TextView>(R.id.tv_zp).text.toString()

    private fun openWorks(main: MainActivity): WorkActivity {
        main.mDataBind.llcMine.performClick()
        // Each poll idles the main looper for 100 ms. User 10001 has four works: two passed, one
        // pending, one rejected.
        waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); zp(main) == "4" }
        main.findViewById<View>(R.id.llc_work).performClick()
        return next()
    }

    @Test
    fun myWorksByReviewStatus() {
        val works = openWorks(openMain("10001"))
        waitRow(works, "楼下的猫又来讨吃的了")
        waitRow(works, card1)
        waitFor { listOf("已通过(2)", "待审核(1)", "未通过(1)") ==
            listOf(works.mDataBind.tvT1, works.mDataBind.tvT2, works.mDataBind.tvT3).map { it.text.toString() } }
        works.mDataBind.tvT2.performClick()
        assertTrue(texts(waitRow(works, "等待审核的一条新作品")).contains("待审核"))
        assertTrue(row(works.window.decorView, card1) == null)
        works.mDataBind.tvT3.performClick()
        assertTrue(texts(waitRow(works, "这条没有通过审核")).containsAll(listOf("未通过", "内容不符合社区规范")))
    }

    @Test
    fun myWorksPageOnInEachTab() {
        // Ids 301 to 322 are passed (status 1) and ids 201 to 222 are pending (status 0). With the
        // seeded works that makes 24 passed and 23 pending.
        for (i in 1..22) listOf(1, 0).forEach { server.works += stubs.server.Work(200 + 100 * it + i, "10001", "第${i}条", createTime = "2024-06-01 10:00:00", status = it) }
        login("10001")
        val works = launch(WorkActivity::class.java)
        val rv = works.mDataBind.rvList
        waitFor { rv.adapter!!.itemCount == 20 }
        // The first page holds 20 rows. Scrolling fetches the other 4 passed works.
        rv.scrollToPosition(17)
        waitFor { rv.adapter!!.itemCount == 24 }
        rv.scrollToPosition(0)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        works.mDataBind.tvT3.performClick() // its reply comes after the next tab is chosen: left out
        works.mDataBind.tvT2.performClick()
        // requestsDone makes sure the late rejected-tab reply has arrived before the count is
        // checked, so a wrongly applied reply would show. 23 pending works are the full page of 20
        // plus 3.
        waitFor { requestsDone() && rv.adapter!!.itemCount == 20 }
        rv.scrollToPosition(17) // the new list pages on from the same place
        waitFor { rv.adapter!!.itemCount == 23 }
    }

    @Test
    fun deleteOwnWorkLowersCounts() {
        val main = openMain("10001")
        val works = openWorks(main)
        waitRow(works, "楼下的猫又来讨吃的了").click(R.id.view_more)
        val more = dialog<MoreDialog>(works)
        assertFalse(more.shown(R.id.llc_jb))
        more.click(R.id.llc_del)
        waitFor { row(works.window.decorView, "楼下的猫又来讨吃的了") == null }
        assertTrue(server.works.none { it.id == 2 })
        waitFor { works.mDataBind.tvT1.text.toString() == "已通过(1)" }
        // The count on the main screen's mine tab drops from 4 to 3 as well.
        waitFor { zp(main) == "3" }
    }
}
