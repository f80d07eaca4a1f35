/*
 * Drives the home feed, profile and liked-works screens under Robolectric and checks what they
 * show against the works, likes, users and files the StubServer holds. Most tests start from
 * home(), which boots the launcher activity, follows it to MainActivity and waits for the first
 * list. The other lists are reached through frag() and list(), and single rows through row(),
 * which scrolls a row into view before returning it. Server state is read only after waitFor has
 * seen requestsDone() or a changed value, because replies arrive on OkHttp threads and reach the
 * views through the main looper. Started activities are taken off Robolectric's queue with
 * startedIntent() or next(), so each one is checked exactly once.
 */
package cn.xz.hl

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import cc.shinichi.library.view.ImagePreviewActivity
import cn.xz.hl.activity.*
import cn.xz.hl.base.BaseFragment
import cn.xz.hl.bean.MCBean
import cn.xz.hl.fragment.*
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.SessionUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubs.server.Like
import stubs.server.Work
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

class FeedTest : AppTest() {

    /**
     * Runs every main-looper task due within d and moves the looper's clock forward by d. With the
     * default of zero, only work that is already due runs, so delayed posts need an explicit
     * duration.
     */
    private fun idle(d: Duration = Duration.ZERO) = shadowOf(Looper.getMainLooper()).idleFor(d)

    /** From the launcher to the home screen with its lists filled. */
    private fun home(): MainActivity {
        // The launcher entry is whichever activity the manifest marks. Three seconds of clock let
        // it ask for the next screen, which next() then starts; the unchecked cast fails where it
        // is used if that screen is not MainActivity.
        start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        idle(Duration.ofSeconds(3))
        val main = next<MainActivity>()
        // Only the SellFragment list is awaited here; the other tabs may still be loading, so
        // tests that read them wait again.
        waitFor { list<SellFragment>(main).adapter!!.itemCount > 0 }
        return main
    }

    /**
     * Searches the activity's fragments plus one level of their child fragments, so a fragment
     * hosted by another fragment is found. first() throws if none matches; with several of a type,
     * the first in this order wins.
     */
    private inline fun <reified T : BaseFragment<*>> frag(a: MainActivity) =
        a.supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().first()

    /**
     * view!! fails if the fragment has not created its view yet; each list fragment must lay its
     * records out in R.id.rv_list.
     */
    private inline fun <reified T : BaseFragment<*>> list(a: MainActivity): RecyclerView =
        frag<T>(a).view!!.findViewById(R.id.rv_list)

    /**
     * Unchecked cast: the adapter's items are taken to be MCBean, so a list built on another item
     * type fails only when its elements are used.
     */
    @Suppress("UNCHECKED_CAST")
    private fun data(rv: RecyclerView) = (rv.adapter as BaseQuickAdapter<MCBean, *>).data

    /** The row of work [id]; [header] rows sit before the records. */
    private fun row(rv: RecyclerView, id: Int, header: Int = 0): View {
        // indexOfFirst gives -1 when the id is not loaded, so the id must already be in the data.
        // For example, work 8 at index 3 with one header row sits at adapter position 4.
        val i = data(rv).indexOfFirst { it.id == id } + header
        // Scrolling and then idling lets the RecyclerView lay the row out.
        // findViewHolderForAdapterPosition is null for a position that is not attached, and !!
        // turns that into an exception.
        rv.scrollToPosition(i)
        idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    private fun startedIntent(): Intent {
        // Idles first so a start posted to the looper has happened. nextStartedActivity removes
        // the intent from the queue, so a second call sees the next one or fails.
        idle()
        return checkNotNull(shadowOf(app).nextStartedActivity) { "no activity started" }
    }

    /** Scrolls down as a user would until the list holds [total] rows and can go no further. */
    private fun scrollToEnd(rv: RecyclerView, total: Int) = waitFor(60000) {
        // Scrolls 60 px per step, with waitFor idling between steps, so the adapter's load-more
        // fires as it would for a user. The loop stops only when both hold: enough rows and no
        // space left below, with a 60 s limit for long lists.
        if (rv.canScrollVertically(1)) rv.scrollBy(0, 60)
        rv.adapter!!.itemCount >= total && !rv.canScrollVertically(1)
    }

    /**
     * The like state is read from the heart's drawable: true only when it was created from
     * R.mipmap.icon_like1.
     */
    private fun liked(v: View) = shadowOf((v.findViewById<ImageView>(R.id.iv_like)).drawable).createdFromResId == R.mipmap.icon_like1
    private fun likeText(v: View) = v.findViewById<android.widget.TextView>(R.id.tv_like).text.toString()
    /**
     * Works with status 1 are the ones every feed list is compared against.
     */
    private fun passed() = server.works.filter { it.status == 1 }

    /**
     * Fetches a URL the app was given through the proxy AppTest sets, so the bytes come from the
     * StubServer. A non-200 answer fails before anything is read.
     */
    private fun served(url: String): ByteArray = (URL(url).openConnection() as HttpURLConnection).run {
        assertEquals(200, responseCode); inputStream.readBytes()
    }

    @Test
    fun homeTabsShowTheStandInsWorks() {
        login("10001")
        val main = home()
        val home = frag<HomeFragment>(main).mBinding
        val sell = list<SellFragment>(main)
        val hot = list<HotFragment>(main)
        val new = list<NewFragment>(main)
        val gg = list<GgFragment>(main)
        // home() waited for the sell list only; the other three are awaited before their data is
        // compared.
        waitFor { listOf(hot, new, gg).all { it.adapter!!.itemCount > 0 } }
        val ids = passed().map { it.id }.toSet()
        for (rv in listOf(sell, hot, new, gg)) {
            // Each tab must hold exactly the passed works as a set, whatever its order.
            assertEquals(ids, data(rv).map { it.id }.toSet())
            // the viewer's code reaches the stand-in: work 5 is one 10001 likes
            assertTrue(data(rv).first { it.id == 5 }.liked)
        }
        // The new tab lists the passed works in reverse of the server's order.
        assertEquals(passed().reversed().map { it.id }, data(new).map { it.id })
        assertTrue(texts(row(sell, 5)).containsAll(listOf("声音收藏家", "雨天的声音，适合发呆", "4s")))
        // The hot tab lays its cards out in two staggered columns.
        assertEquals(2, (hot.layoutManager as StaggeredGridLayoutManager).spanCount)
        // A gg card is as tall as the list itself.
        assertEquals(gg.height, gg.getChildAt(0).height) // one card a screen
        // Tapping a tab label moves the pager; 100 ms of clock lets the page change land before
        // currentItem is read.
        home.tvR.performClick(); idle(Duration.ofMillis(100))
        assertEquals(1, home.vpC.currentItem)
        home.tvF.performClick(); idle(Duration.ofMillis(100))
        assertEquals(3, home.vpC.currentItem)
    }

    @Test
    fun workWithNoAuthorOrPictureShowsNothingOld() {
        login("10001")
        // no such user: name, picture and sex come empty; the picture URL comes as null
        server.works += com.google.gson.Gson().fromJson("""{"id":50,"userCode":"0","content":"无名","pictureUrl":null,"status":1}""", Work::class.java)
        val main = home()
        // Both list types are checked, because each binds its own row layout.
        for (rv in listOf(list<SellFragment>(main), list<GgFragment>(main))) {
            scrollToEnd(rv, passed().size)  // its row is one recycled from a named work
            val r = row(rv, 50)
            // The name, time and location texts must be empty, not left over from the work the row
            // showed before.
            assertEquals(listOf("", "", ""), listOf(R.id.tv_name, R.id.tv_f_time, R.id.tv_local).map { r.findViewById<android.widget.TextView>(it).text.toString() })
            // The head and sex images must be cleared to no drawable.
            assertEquals(listOf(null, null), listOf(R.id.iv_head, R.id.iv_sex).map { r.findViewById<ImageView>(it).drawable })
        }
        row(list<GgFragment>(main), 50).findViewById<View>(R.id.cv_big).performClick()  // no picture: nothing opens or counts
        // Waiting for requestsDone means a count request, had one been sent, would have reached
        // the server before playCount is read.
        waitFor { requestsDone() }
        assertEquals(0, server.works.first { it.id == 50 }.playCount)
        // No preview or other screen may have been asked for.
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun sellPagesToTheLastPageAndRefreshStartsOver() {
        login("10001")
        // Adds 22 passed works by user 10004 so the sell tab needs several pages; the first page
        // is then asserted to hold 10.
        for (i in 1..22) server.works += Work(100 + i, "10004", "第${i}条", createTime = "2024-06-01 10:00:00", status = 1)
        val main = home()
        val sell = list<SellFragment>(main)
        assertEquals(10, sell.adapter!!.itemCount)
        scrollToEnd(sell, passed().size)
        assertEquals(passed().map { it.id }.sorted(), data(sell).map { it.id }.sorted())
        // Returns to the top before autoRefresh, where a pull-to-refresh starts.
        sell.scrollToPosition(0); idle()
        frag<SellFragment>(main).mBinding.srLayout.autoRefresh()
        // Two seconds of clock let the refresh run and its reload be sent. The list dropping back
        // to 10 rows shows that the first page replaced the old rows.
        idle(Duration.ofSeconds(2))
        waitFor { sell.adapter!!.itemCount == 10 }
        scrollToEnd(sell, passed().size) // paging starts again from page 2
        // Distinct ids equal to the passed count mean no page was appended twice after the
        // refresh.
        assertEquals(passed().size, data(sell).map { it.id }.distinct().size)
    }

    @Test
    fun findTabAndLikeNeedLoginThenFindJumps() {
        // Only FIRST_SET is written, with no USER_ID, so the app sees no logged-in user.
        SessionUtils.commitBoolean("FIRST_SET", false)
        val main = home()
        val home = frag<HomeFragment>(main).mBinding
        home.tvG.performClick()
        idle(Duration.ofMillis(300))
        // Without a login, the tap leaves the pager on page 3 rather than the find page (4), shows
        // a toast and starts the phone-login screen.
        assertEquals(3, home.vpC.currentItem)
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast())
        assertEquals(PhoneActivity::class.java.name, startedIntent().component!!.className)
        row(list<SellFragment>(main), 1).findViewById<View>(R.id.llc_content_like).performClick()
        assertEquals(PhoneActivity::class.java.name, startedIntent().component!!.className)
        waitFor { requestsDone() }
        // The like sent without a login changes nothing on the server: the like count stays at 6.
        assertEquals(6, server.likes.size)

        login("10001")
        home.tvG.performClick()
        val find = frag<FindFragment>(main).mBinding
        waitFor { find.rvGgList.adapter?.itemCount == 2 } // 10001 has a phone and an address: those rows are gone
        idle(Duration.ofMillis(100))
        assertEquals(4, home.vpC.currentItem)
        assertTrue(texts(find.root).containsAll(listOf("连续签到领唠币，七天奖励翻倍", "唠币排行榜", "隐私政策")))
        // Each tap must start one activity; its intent is taken off the queue and returned.
        fun tap(v: View) = v.performClick().let { startedIntent() }
        assertEquals(SignActivity::class.java.name, tap(find.llcTg).component!!.className)
        assertEquals(ChartActivity::class.java.name, tap(find.llcPh).component!!.className)
        assertEquals(ChangeActivity::class.java.name, tap(find.llcJf).component!!.className)
        assertEquals(SignActivity::class.java.name, tap(find.llcQd).component!!.className)
        // Cards of the find list, looked up by adapter position.
        fun card(i: Int) = find.rvGgList.findViewHolderForAdapterPosition(i)!!.itemView
        assertEquals(ChartActivity::class.java.name, tap(card(0)).component!!.className)
        // The second card's intent is actually started, to see which URL its WebView loads.
        val web = start(tap(card(1)))
        assertEquals("http://app.example/0.html", shadowOf(web.findViewById<android.webkit.WebView>(R.id.wv_web)).lastLoadedUrl)
        // ViewPager2 keeps its pages in an internal RecyclerView at child 0; the page on show is
        // found through that RecyclerView's layout manager.
        val pager = find.headBanner.viewPager2
        val banner = (pager.getChildAt(0) as RecyclerView).layoutManager!!.findViewByPosition(pager.currentItem)!!
        val work = tap(banner)
        assertEquals(IndexActivity::class.java.name, work.component!!.className)
        // The banner passes the whole MCBean of work 5 in the jump_type extra.
        assertEquals(5, (work.getSerializableExtra("jump_type") as MCBean).id)
    }

    @Test
    fun playingAVoicePlaysTheStandInsFileAndCounts() {
        login("10001")
        val played = mutableListOf<DataSource>()
        // Records every DataSource the player is given and reports each one as 1000 ms long with
        // no preparation delay, so playback ends after one second of clock.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        val sell = list<SellFragment>(home())
        val r5 = row(sell, 5)
        r5.findViewById<View>(R.id.cl_play_v).performClick()
        idle()
        assertTrue(AudioPlayer.getInstance().isPlaying)
        assertEquals(View.VISIBLE, r5.findViewById<View>(R.id.lav_play).visibility)
        // Exactly one source, the work's voice URL, was prepared.
        assertEquals(listOf(DataSource.toDataSource("http://media.example:10001/v3.wav")), played)
        // The same URL, fetched through the proxy, returns the StubServer's copy of the file.
        assertArrayEquals(server.files["v3.wav"], served("http://media.example:10001/v3.wav"))
        row(sell, 1).findViewById<View>(R.id.cl_play_v).performClick() // ignored while playing
        waitFor { server.users.first { it.code == "10001" }.laoNum == 4 && requestsDone() } // the play count goes on its own request
        assertEquals(4, server.users.first { it.code == "10001" }.laoNum)
        assertEquals(31, server.works.first { it.id == 5 }.playCount)
        assertEquals(13, server.users.first { it.code == "10002" }.laoNum)
        assertEquals(12, server.works.first { it.id == 1 }.playCount)
        // 1100 ms passes the 1000 ms duration, so the player completes and the row goes back to
        // its play button.
        idle(Duration.ofMillis(1100))
        assertFalse(AudioPlayer.getInstance().isPlaying)
        assertEquals(View.VISIBLE, row(sell, 5).findViewById<View>(R.id.iv_play_b).visibility)
    }

    @Test
    fun pictureOpensLargeAndCounts() {
        login("10002")
        val sell = list<SellFragment>(home())
        row(sell, 1).findViewById<View>(R.id.cv_pic).performClick()
        // Peeking leaves the intent queued, so startedIntent can take it once it appears.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = startedIntent()
        assertEquals(ImagePreviewActivity::class.java.name, intent.component!!.className)
        // The preview gets exactly one image URL, and that URL serves the bytes of w1.png.
        val url = intent.getStringArrayListExtra(ImagePreviewActivity.IMAGES)!!.single()
        assertArrayEquals(server.files["w1.png"], served(url))
        waitFor { server.users.first { it.code == "10002" }.laoNum == 13 && requestsDone() } // the play count goes on its own request
        assertEquals(13, server.works.first { it.id == 1 }.playCount)
        assertEquals(4, server.users.first { it.code == "10001" }.laoNum)
    }

    @Test
    fun likeOnAProfileFlipsAndReachesTheOtherLists() {
        login("10001")
        val main = home()
        // home() waited for the first list only: the others load before the like, as a user would see them
        waitFor { listOf(list<HotFragment>(main), list<NewFragment>(main), list<GgFragment>(main)).all { l -> data(l).any { it.id == 8 } } }
        // Tapping the author's head on work 8 opens that author's profile.
        list<SellFragment>(main).let { row(it, 8).findViewById<View>(R.id.cv_head).performClick() }
        val mine = next<MineActivity>()
        val rv = mine.mDataBind.rvList
        // Waits for both the data and the header row's ID text, which can arrive on different
        // replies.
        waitFor { data(rv).isNotEmpty() && texts(rv).contains("ID:10003") }
        val top = rv.findViewHolderForAdapterPosition(0)!!.itemView
        // The header's tv_z is read again after the like and after the unlike.
        assertEquals("1", top.findViewById<android.widget.TextView>(R.id.tv_z).text.toString())
        // Header 1: adapter position 0 is the profile header, so work rows are shifted by one.
        var r = row(rv, 8, 1)
        assertEquals("1" to false, likeText(r) to liked(r))
        r.findViewById<View>(R.id.llc_content_like).performClick()
        // Rows are looked up again after each change, because rebinding may give the position
        // another view.
        waitFor { liked(row(rv, 8, 1)) }
        r = row(rv, 8, 1)
        assertEquals("2", likeText(r))
        assertTrue(Like(8, "10001") in server.likes)
        assertEquals("2", top.findViewById<android.widget.TextView>(R.id.tv_z).text.toString())
        val sell = list<SellFragment>(main)
        // The like must reach the data of every home list, not only the profile's.
        for (l in listOf(sell, list<HotFragment>(main), list<NewFragment>(main), list<GgFragment>(main))) {
            val w = data(l).first { it.id == 8 }
            assertEquals(true to 2, w.liked to w.likeCount)
        }
        assertEquals("2" to true, row(sell, 8).let { likeText(it) to liked(it) })
        // A second tap undoes the like, both on the server and in the lists.
        r.findViewById<View>(R.id.llc_content_like).performClick()
        waitFor { !liked(row(rv, 8, 1)) }
        assertEquals("1", likeText(row(rv, 8, 1)))
        assertFalse(Like(8, "10001") in server.likes)
        assertEquals(false to 1, data(sell).first { it.id == 8 }.let { it.liked to it.likeCount })
    }

    @Test
    fun profileShowsTheUsersPassedWorks() {
        login("10001")
        row(list<SellFragment>(home()), 5).findViewById<View>(R.id.cv_head).performClick()
        val intent = startedIntent()
        // The head tap passes the author's code, 10002, as jump_type.
        assertEquals("10002", intent.getStringExtra("jump_type"))
        val rv = (start(intent) as MineActivity).mDataBind.rvList
        // works, their count and the profile come on three requests
        waitFor { data(rv).isNotEmpty() && texts(rv).containsAll(listOf("作品(2)", "声音收藏家", "ID:10002", "3")) }
        // Only works 6 and 5 are listed, higher id first.
        assertEquals(listOf(6, 5), data(rv).map { it.id })
        row(rv, 5, 1).findViewById<View>(R.id.cv_head).performClick() // no way on from here
        idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun worksILikedPageToTheLast() {
        login("10001")
        // Adds 12 passed works by 10004, each liked by 10001, so the liked list spans more than
        // one page of 10.
        for (i in 1..12) {
            server.works += Work(100 + i, "10004", "第${i}条", createTime = "2024-06-01 10:00:00", status = 1)
            server.likes += Like(100 + i, "10001")
        }
        val main = home()
        main.mDataBind.llcMine.performClick()
        idle()
        frag<MineFragment>(main).mBinding.llcLike.performClick()
        val like = next<LikeActivity>()
        val rv = like.mDataBind.rvList
        waitFor { data(rv).size == 10 }
        // The most recently added likes come first: 112, then 111.
        assertEquals(listOf(112, 111), data(rv).take(2).map { it.id })
        // 14 is the 12 likes added here plus those 10001 already had, as the final comparison
        // against all of 10001's likes requires.
        scrollToEnd(rv, 14)
        // The whole list is 10001's likes in reverse of the server's order.
        assertEquals(server.likes.filter { it.userCode == "10001" }.map { it.workId }.reversed(), data(rv).map { it.id })
    }

    @Test
    fun homeTabsSurviveRecreation() {
        login("10001")
        // Built directly rather than through the launcher, so recreate() can be called on the
        // controller.
        val c = org.robolectric.Robolectric.buildActivity(MainActivity::class.java).setup()
        waitFor { list<SellFragment>(c.get()).adapter!!.itemCount > 0 }
        c.recreate()
        val main = c.get()
        // After recreation, the restored fragments must not be joined by a second HomeFragment.
        assertEquals(1, main.supportFragmentManager.fragments.count { it is HomeFragment })
        frag<HomeFragment>(main).mBinding.tvT.performClick() // the page shown, back to its top
    }

    @Test
    fun profileLoadsTheNextPageWhenFlungToTheEnd() {
        // Adds 24 passed works for 10002 on top of its two, 26 in all, with no login.
        for (i in 1..24) server.works += Work(100 + i, "10002", "第${i}条", createTime = "2024-06-01 10:00:00", status = 1)
        val rv = launch(MineActivity::class.java, Intent(app, MineActivity::class.java).putExtra("jump_type", "10002")).mDataBind.rvList
        // The first page holds 20.
        waitFor { data(rv).size == 20 }
        rv.scrollToPosition(rv.adapter!!.itemCount - 1) // past the third-to-last row in one step
        // The second page brings the remaining 6.
        waitFor { data(rv).size == 26 }
    }
}
