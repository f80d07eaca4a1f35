/*
 * Robolectric tests of the shop side of the app: daily sign-in with points and horoscope, the
 * points ranking, exchanging virtual and physical goods, the shipping address form and the order
 * list. Each test logs a user in, drives real activities and fragments by clicking their bound
 * views, then checks both the screen and the server's users and orders lists, which the app's
 * requests change. Replies arrive asynchronously, so every check on the screen goes through
 * waitFor. The helpers below find fragments, recycler rows, the last shown DialogFragment, the
 * clipboard and the next started activity. started() and next<T>() both consume Robolectric's
 * queue of started activities, so they must be called in the order the app starts screens.
 */
package cn.xz.hl

import android.app.Dialog
import android.content.ClipboardManager
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.xz.hl.activity.AddGoodActivity
import cn.xz.hl.activity.ChangeActivity
import cn.xz.hl.activity.ChartActivity
import cn.xz.hl.activity.CodeActivity
import cn.xz.hl.activity.GoodActivity
import cn.xz.hl.activity.IntegerActivity
import cn.xz.hl.activity.MineActivity
import cn.xz.hl.activity.OrderActivity
import cn.xz.hl.activity.SettingActivity
import cn.xz.hl.activity.ShoppingActivity
import cn.xz.hl.activity.SignActivity
import cn.xz.hl.adapter.GGBottomAdapter
import cn.xz.hl.adapter.OrderListAdapter
import cn.xz.hl.fragment.FindFragment
import cn.xz.hl.fragment.HomeFragment
import cn.xz.hl.fragment.MineFragment
import cn.xz.hl.util.AppHelper
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowToast
import com.google.gson.Gson
import org.junit.Assert.assertNull
import stubs.server.Good
import stubs.server.Order
import stubs.server.User

class ShopTest : AppTest() {
    /**
     * Reads the live server record, so assertions see what the app's requests stored; first throws
     * if no user has that code.
     */
    private fun user(code: String) = server.users.first { it.code == code }
    /**
     * Only the latest toast is compared, so an earlier toast with the same text would not satisfy
     * a later call.
     */
    private fun toast(text: String) = waitFor { ShadowToast.getTextOfLatestToast() == text }
    /**
     * Logs the user in before MainActivity is created, so the activity starts with a session;
     * 10001 is the default user most tests check against.
     */
    private fun main(code: String = "10001"): MainActivity = login(code).let { launch(MainActivity::class.java) }
    /**
     * Searches the top-level fragments and one level of their children; single throws if none or
     * more than one fragment of type T is found.
     */
    private inline fun <reified T> MainActivity.frag() =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<T>().single()
    /**
     * Clicking tvG on the home fragment switches to the find tab, and FindFragment is only looked
     * up after that click.
     */
    private fun find(m: MainActivity) = m.frag<HomeFragment>().mBinding.tvG.performClick().let { m.frag<FindFragment>() }
    /**
     * waitFor { true } serves as a settle step between switching to the mine tab and looking up
     * MineFragment.
     */
    private fun mine(m: MainActivity) = m.mDataBind.llcMine.performClick().let { waitFor { true }; m.frag<MineFragment>() }
    private fun row(rv: RecyclerView, i: Int): View {
        // A row has a view holder only once the RecyclerView has laid it out, so rows scrolled to
        // or just loaded are waited for before the non-null assertion below.
        waitFor { rv.findViewHolderForAdapterPosition(i) != null }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }
    /**
     * Goods rows react on their llc_jump child, not on the row itself.
     */
    private fun tap(rv: RecyclerView, i: Int) = row(rv, i).findViewById<View>(R.id.llc_jump).performClick()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun dialog(a: FragmentActivity): Dialog {
        waitFor { a.supportFragmentManager.fragments.any { it is DialogFragment } }
        // The last DialogFragment is the most recently added one; requireDialog throws if its
        // dialog is not created yet.
        return a.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().last().requireDialog()
    }
    /** Answers yes in the dialog [a] shows. */
    private fun yes(a: FragmentActivity) = dialog(a).findViewById<View>(R.id.tv_over).performClick()
    /**
     * The !! fails if nothing has been copied yet; only the first clip item is read.
     */
    private fun clip() = app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString()
    /**
     * Pops the next started activity from the shadow queue, so a second call sees the activity
     * started after it.
     */
    private fun started() = shadowOf(app).nextStartedActivity.component!!.className
    /** The shop learns the user's address on its own request, after or before the goods. */
    private fun addressKnown(a: ChangeActivity) =
        waitFor { ChangeActivity::class.java.getDeclaredField("mAddress").apply { isAccessible = true }.get(a) != null }

    /** Drags a wheel up by [n] rows and lets go, as a finger would. */
    private fun spin(w: WheelView, n: Int) {
        // Each row is taken as 1.8 text heights; with textSize 40 and n = 2 the finger ends at 300
        // - 2 * 40 * 1.8 = 156, so the wheel is dragged up by about 144 pixels.
        val to = 300f - n * w.textSize * 1.8f
        // Down, move and up share x = 10 and event time 0; only y changes, so the wheel sees a
        // straight vertical drag.
        listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to to, MotionEvent.ACTION_UP to to)
            .forEach { (action, y) -> w.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, y, 0)) }
        waitFor { true }
    }

    @Test
    fun signInRaisesStreakAndPointsAndShowsHoroscope() {
        // A sign date of yesterday keeps the streak running, so signing today extends it rather
        // than restarting at 1.
        user("10001").signDate = java.time.LocalDate.now().minusDays(1).toString()
        find(main()).mBinding.llcQd.performClick()
        val b = next<SignActivity>().mDataBind
        waitFor { b.tvXz.text == "白羊座" && b.tvTxt.text.isNotEmpty() }  // born 1995-04-12
        assertEquals("点击签到", b.tvClick.text.toString())
        // The reward grows by 5 per streak day: day 1 gives 5, day 3 gives 15, day 4 will give 20,
        // as the other sign-in test also shows.
        assertEquals("已连续签到2天，今日签到可得15唠币", b.tvTxt.text.toString())
        assertTrue(texts(b.svY).containsAll(listOf("幸运数字", "速配星座")))

        b.llcDj.performClick()
        waitFor { b.tvTxt.text == "已连续签到3天，今日获得15唠币，明日签到可得20唠币" }
        assertEquals("今日已签到", b.tvClick.text.toString())
        assertEquals(3, user("10001").signNum)
        // 520 before signing plus the 15 for the third day.
        assertEquals(535, user("10001").laoMoney)
    }

    @Test
    fun setTheSignFromSignIn() {
        // Logs in without launching MainActivity, so SignActivity is the only screen on the stack.
        login("10003")  // no birthday, no horoscope
        val sign = Robolectric.buildActivity(SignActivity::class.java, Intent(app, SignActivity::class.java)).setup()
        val b = sign.get().mDataBind
        waitFor { b.tvClick.text.isNotEmpty() }
        b.tvXXz.performClick()
        // The sign screen is paused while CodeActivity is in front and resumed later, so its
        // resume is what has to refresh the horoscope.
        sign.pause()
        val code = next<CodeActivity>()
        assertEquals("EDIT_XZ", code.intent.getStringExtra("jump_type"))
        code.mDataBind.llcSr.performClick()
        val day = dialog(code)
        // Spinning the month wheel down 6 rows from the first month picks the seventh; the stored
        // birthday then ends in -7-1.
        spin(day.findViewById(R.id.wv2), 6)  // July
        day.findViewById<View>(R.id.tv_o).performClick()
        waitFor { user("10003").old?.endsWith("-7-1") == true && code.mDataBind.tvSr.text == user("10003").old }  // and the reply reached the app
        code.finish()
        // Resuming the paused sign screen must pick up the new birthday and show the matching
        // sign.
        sign.resume()
        waitFor { b.tvXz.text == "巨蟹座" }
    }

    @Test
    fun signingTwiceInADayIsRefused() {
        login("10004")
        val b = launch(SignActivity::class.java).mDataBind
        waitFor { requestsDone() }  // the layout already reads 点击签到
        waitFor { b.tvClick.text == "点击签到" }
        // With no streak the line under the button stays invisible rather than empty.
        assertEquals(View.INVISIBLE, b.tvTxt.visibility)  // no streak yet
        b.llcDj.performClick()
        waitFor { b.tvClick.text == "今日已签到" && b.tvTxt.text.endsWith("明日签到可得10唠币") }
        assertEquals("已连续签到1天，今日获得5唠币，明日签到可得10唠币", b.tvTxt.text.toString())
        // A second click on the same screen, then a click on a fresh screen; neither may add a day
        // or points.
        b.llcDj.performClick()
        val again = launch(SignActivity::class.java).mDataBind
        waitFor { again.tvTxt.text.isNotEmpty() }
        assertEquals("今日已签到", again.tvClick.text.toString())
        again.llcDj.performClick()
        waitFor { true }
        assertEquals(1, user("10004").signNum)
        // 300 before plus the single 5-point reward, so only one sign-in counted.
        assertEquals(305, user("10004").laoMoney)
    }

    @Test
    fun horoscopeHiddenOnHuawei() {
        // Robolectric reports this manufacturer for the rest of the test; the sign screen then
        // shows its error view instead of the horoscope block.
        ShadowBuild.setManufacturer("HUAWEI")
        login("10001")
        val hw = launch(SignActivity::class.java).mDataBind
        waitFor { hw.lvError.visibility == View.VISIBLE }
        assertEquals(View.GONE, hw.clYs.visibility)
    }

    @Test
    fun pointsBalanceAndShortcuts() {
        val m = main()
        val mine = mine(m)
        mine.mBinding.llcJf.performClick()
        val a = next<IntegerActivity>()
        // Both the points page and the mine tab behind it must show the same balance of 520.
        waitFor { a.mDataBind.tvL.text == "520" && mine.mBinding.tvLb.text == "520" }
        a.mDataBind.tv1.performClick()
        assertEquals(SignActivity::class.java.name, started())
        a.mDataBind.tv2.performClick()
        // The second shortcut restarts MainActivity and finishes both the old main screen and the
        // points page.
        assertEquals(MainActivity::class.java.name, started())
        assertTrue(m.isFinishing && a.isFinishing)
    }

    @Test
    fun rankingShowsOwnPlaceAndOpensAProfile() {
        find(main()).mBinding.llcPh.performClick()
        val b = next<ChartActivity>().mDataBind
        val names = listOf("声音收藏家", "小话唠", "晨跑的人", "夜猫子")
        // Each of the first four rows is mapped to the first name it contains; equality with the
        // list proves the order of the top four.
        assertEquals(names, (0..3).map { i -> names.first { it in texts(row(b.rvList, i)) } })
        assertEquals("小话唠", b.tvName.text.toString())
        assertEquals("520", b.tvJ.text.toString())
        // Second place shows a podium picture (icon_p2) and hides the number text.
        assertEquals(View.GONE, b.tvD.visibility)
        assertEquals(AppHelper.getDrawable(R.mipmap.icon_p2)!!.constantState, b.ivD.drawable.constantState)
        row(b.rvList, 0).performClick()
        val profile = shadowOf(app).nextStartedActivity
        // The profile is opened with the row's user code passed as jump_type, here 10002 for first
        // place.
        assertEquals(listOf(MineActivity::class.java.name, "10002"), listOf(profile.component!!.className, profile.getStringExtra("jump_type")))
    }

    @Test
    fun rankingBeyondThePodiumOrUnranked() {
        // Added first among the 400-point users, this one ranks third after 1280 and 520 even with
        // the ties that follow.
        server.users += User("20999", laoMoney = 400)  // no name or picture, third in the ranking
        repeat(20) { server.users += User("2%04d".format(it), name = "用户$it", laoMoney = 400) }
        // With 21 users at 400 plus 1280 and 520, 300 ranks 24th and falls outside the 20 the
        // ranking lists, so icon_wsb is shown.
        login("10004")  // 300: behind the top 20
        val out = launch(ChartActivity::class.java).mDataBind
        waitFor { out.ivD.visibility == View.VISIBLE }
        assertEquals(View.GONE, out.tvD.visibility)
        assertEquals(AppHelper.getDrawable(R.mipmap.icon_wsb)!!.constantState, out.ivD.drawable.constantState)
        // Scrolling to the end and back makes the first rows be recycled.
        waitFor { out.rvList.scrollBy(0, 60); !out.rvList.canScrollVertically(1) }
        waitFor { out.rvList.scrollBy(0, -60); !out.rvList.canScrollVertically(-1) }
        assertEquals("", row(out.rvList, 2).text(R.id.tv_name))  // its recycled row keeps no other name
        // The filter keeps the server's order, so the 16 set to 100 are the nameless user and the
        // first 15 of the twenty, leaving five at 400.
        server.users.filter { it.code.startsWith("2") }.take(16).forEach { it.laoMoney = 100 }
        val eighth = launch(ChartActivity::class.java).mDataBind  // 1280, 520, 5 x 400, then 300
        waitFor { eighth.tvJ.text == "300" && eighth.tvD.visibility == View.VISIBLE }  // tvD shows "-" until the reply
        assertEquals("8", eighth.tvD.text.toString())
        assertEquals(View.GONE, eighth.ivD.visibility)
    }

    /**
     * Exchanges the good in row 2, which is virtual: no shipping screen, only a server order and a
     * points deduction.
     */
    @Test
    fun exchangeVirtualGood() {
        // Built from JSON so that goodsImg is null; this good lands in row 4 and has no picture to
        // open.
        server.goods += Gson().fromJson("""{"id":5,"goodsDescription":"无图","goodsImg":null}""", Good::class.java)
        find(main()).mBinding.llcJf.performClick()
        val rv = next<ChangeActivity>().mDataBind.rvList
        assertEquals("已兑：40", row(rv, 2).text(R.id.tv_num))
        tap(rv, 2)
        toast("兑换成功")
        waitFor { row(rv, 2).text(R.id.tv_num) == "已兑：41" }
        // The order records good 3, the user's code and a user name built from it, with status 2.
        assertEquals(listOf(3, "10001", "用户ID:10001", 2), server.orders.last().run { listOf(goodsId, userCode, userName, orderStatus) })
        // 520 minus the good's price of 100.
        assertEquals(420, user("10001").laoMoney)
        rv.scrollToPosition(4)
        row(rv, 4).findViewById<View>(R.id.cv_pic).performClick()  // no picture: nothing opens
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun virtualGoodRedeemedOnceAndShortOfPoints() {
        login("10001")
        // An existing order for good 3 by the same user makes the app refuse a second exchange.
        server.orders += Order(9, "HL9", "", 3, "10001")
        val a = launch(ChangeActivity::class.java)
        tap(a.mDataBind.rvList, 2)
        toast("您已经兑换过了")
        tap(a.mDataBind.rvList, 3)  // 800 > 520
        yes(a)
        assertEquals(IntegerActivity::class.java.name, started())
        // The seeded order plus the one the server already held; no new order was placed.
        assertEquals(2, server.orders.size)
        assertEquals(520, user("10001").laoMoney)
    }

    @Test
    fun confirmPhysicalOrder() {
        find(main()).mBinding.llcJf.performClick()
        val change = next<ChangeActivity>()
        // The address must be known before tapping, otherwise the tap would take the add-address
        // path tested below.
        addressKnown(change)
        tap(change.mDataBind.rvList, 0)
        val a = next<ShoppingActivity>()
        val b = a.mDataBind
        waitFor { b.tvSName.text.isNotEmpty() }
        assertEquals(listOf("话唠定制帆布袋，包邮到家", "张三", "13800000001", "广东省 深圳市 南山区 科技园1号"),
            listOf(b.tvMsg, b.tvSName, b.tvSNum, b.tvSAddress).map { it.text.toString() })
        b.tvGet.performClick()
        toast("兑换成功")
        waitFor { a.isFinishing }  // finish() follows the posted toast on the reply's thread
        // Row 0 had been exchanged 12 times; the confirmed order raises it to 13.
        waitFor { row(change.mDataBind.rvList, 0).text(R.id.tv_num) == "已兑：13" }
        assertEquals(listOf(1, "张三", "13800000001", "广东省 深圳市 南山区 科技园1号", 0),
            server.orders.last().run { listOf(goodsId, userName, userPhone, userAddress, orderStatus) })
        // 520 minus the canvas bag's price of 300.
        assertEquals(220, user("10001").laoMoney)
    }

    @Test
    fun physicalGoodNeedsAddressAndPoints() {
        // 10002 has an empty address, so tapping a physical good asks to add one and yes opens
        // AddGoodActivity.
        login("10002")  // no address
        val none = launch(ChangeActivity::class.java)
        tap(none.mDataBind.rvList, 0)
        yes(none)
        assertEquals(AddGoodActivity::class.java.name, started())

        login("10001")  // 520 < 2000
        val change = launch(ChangeActivity::class.java)
        addressKnown(change)
        tap(change.mDataBind.rvList, 1)
        val a = next<ShoppingActivity>()
        a.mDataBind.tvGet.performClick()
        yes(a)
        assertEquals(IntegerActivity::class.java.name, started())
        // Still only the order the server started with: being short of points places no order.
        assertEquals(1, server.orders.size)
    }

    @Test
    fun addShippingAddressWithRegionWheels() {
        val m = main("10002")
        val find = find(m)
        // The task list of the find tab; ADD_GOOD_ACTIVITY stays in it while the user has no
        // address.
        fun tasks() = (find.mBinding.rvGgList.adapter as GGBottomAdapter?)?.data.orEmpty().map { it.type }
        waitFor { "ADD_GOOD_ACTIVITY" in tasks() }
        mine(m).mBinding.tvSetting.performClick()
        next<SettingActivity>().mDataBind.llcGood.performClick()
        val good = next<GoodActivity>()
        // With no address GoodActivity shows this toast, finishes and opens AddGoodActivity.
        toast("您还没有收货地址，请先添加")
        waitFor { good.isFinishing }
        val a = next<AddGoodActivity>()
        val b = a.mDataBind
        b.etName.setText("李四")
        b.etNum.setText("13900000000")
        b.etXq.setText("科技路2号-301室")
        b.llcDq.performClick()
        val city = dialog(a)
        // The wheels open on their first entries; the text starts with a space, as the assertion
        // spells it out.
        waitFor { city.findViewById<TextView>(R.id.tv_city).text == " 北京市 北京市 东城区" }
        // Each wheel is spun after the one before it, so the cities and districts belong to the
        // chosen province.
        spin(city.findViewById(R.id.wv1), 2)  // 广东省
        spin(city.findViewById(R.id.wv2), 1)  // 深圳市
        spin(city.findViewById(R.id.wv3), 1)  // 福田区
        waitFor { city.findViewById<TextView>(R.id.tv_city).text == "广东省 深圳市 福田区" }
        city.findViewById<View>(R.id.tv_o).performClick()
        waitFor { b.tvSz.text == "广东省 深圳市 福田区" }
        b.llcAdd.performClick()
        toast("保存成功")
        // Stored as name-phone-region-detail joined with '-', though the detail itself contains a
        // '-'.
        assertEquals("李四-13900000000-广东省 深圳市 福田区-科技路2号-301室", user("10002").address)
        waitFor { a.isFinishing }
        // Saving an address removes the add-address task from the find tab.
        waitFor { "ADD_GOOD_ACTIVITY" !in tasks() }

        val shown = launch(GoodActivity::class.java).mDataBind
        waitFor { shown.tvName.text == "李四" }
        // The display keeps the detail's own hyphen: region and detail are joined with a space,
        // giving ...福田区 科技路2号-301室.
        assertEquals("广东省 深圳市 福田区 科技路2号-301室", shown.tvAddress.text.toString())
    }

    @Test
    fun addressFieldsAreChecked() {
        login("10002")
        val b = launch(AddGoodActivity::class.java).mDataBind
        // Fields are checked in order: name, phone, region, detail; each click stops at the first
        // failing one.
        b.llcAdd.performClick()
        toast("请输入收货人姓名")
        b.etName.setText("李四")
        // Ten digits fail the phone check; the eleven-digit number below passes.
        b.etNum.setText("1390000000")
        b.llcAdd.performClick()
        toast("请输入正确的手机号")
        b.etNum.setText("13900000000")
        b.llcAdd.performClick()
        toast("请选择所在地区")
        b.tvSz.text = "北京市 北京市 东城区"
        b.llcAdd.performClick()
        toast("请输入详细地址")
        // No failed save reaches the server, so the address stays empty.
        assertEquals("", user("10002").address)
    }

    @Test
    fun myOrdersByStatusAndCopy() {
        server.orders += Order(20, "HL20", "", 2, "10001", "张三", orderStatus = 0, createTime = "2024-06-01 10:00:00")
        server.orders += Order(21, "HL21", "YT21", 3, "10001", "用户ID:10001", orderStatus = 2, createTime = "2024-06-02 10:00:00")
        mine(main()).mBinding.llcShopping.performClick()
        val b = next<OrderActivity>().mDataBind
        waitFor { b.rvList.adapter!!.itemCount == 3 }
        fun orders() = (b.rvList.adapter as OrderListAdapter).data.map { it.orderNo }
        // Listed newest first by createTime: the two seeded orders before the order the server
        // started with.
        assertEquals(listOf("HL21", "HL20", "HL202405020001"), orders())
        b.rvList.scrollToPosition(2)
        val first = row(b.rvList, 2)
        // The server's own order is in progress; orders with status 0 and 2 read 待处理 and 已完成.
        assertEquals("进行中", first.text(R.id.tv_status))
        first.findViewById<View>(R.id.tv_dd).performClick()
        toast("复制成功")
        assertEquals("HL202405020001", clip())
        first.findViewById<View>(R.id.tv_num).performClick()
        // The second copy takes the tracking number instead of the order number.
        assertEquals("SF1234567890", clip())

        // tvCl, tvJin and tvF each reload the list for one status: pending, in progress and done.
        b.tvCl.performClick()
        waitFor { b.rvList.adapter!!.itemCount == 1 }
        assertEquals(listOf("HL20"), orders())
        assertEquals("待处理", row(b.rvList, 0).text(R.id.tv_status))
        b.tvJin.performClick()
        waitFor { b.rvList.adapter!!.itemCount == 1 && row(b.rvList, 0).text(R.id.tv_dd) == "HL202405020001" }
        b.tvF.performClick()
        waitFor { b.rvList.adapter!!.itemCount == 1 && row(b.rvList, 0).text(R.id.tv_dd) == "HL21" }
        assertEquals("已完成", row(b.rvList, 0).text(R.id.tv_status))
        // HL21 has no phone or address, and the recycled row must not keep the values the
        // in-progress order showed.
        assertEquals(listOf("", ""), listOf(R.id.tv_phone, R.id.tv_ad).map { row(b.rvList, 0).text(it) })  // none of HL2024's
    }

    @Test
    fun myOrdersLoadTheNextPageAtTheEnd() {
        // 24 orders here plus the one the server held make 25: a first page of 20 and a second of
        // 5.
        repeat(24) { server.orders += Order(100 + it, "P$it", "", 1, "10001", createTime = "2024-06-01 10:00:00") }
        login("10001")
        val b = launch(OrderActivity::class.java).mDataBind
        val rv = b.rvList
        waitFor { rv.adapter!!.itemCount == 20 }
        // Scrolling near the end of the first page loads the second page.
        rv.scrollToPosition(17)
        waitFor { rv.adapter!!.itemCount == 25 }
        rv.scrollToPosition(0)
        // Lets 100 ms of delayed main-looper work run before switching tabs.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        b.tvCl.performClick() // its reply comes after the next tab is chosen: left out
        b.tvAll.performClick()
        waitFor { requestsDone() && rv.adapter!!.itemCount == 20 }
        rv.scrollToPosition(17) // the new list pages on from the same place
        waitFor { rv.adapter!!.itemCount == 25 }
        // The server's own order is the oldest, so it ends the second page.
        assertEquals("HL202405020001", (rv.adapter as OrderListAdapter).data.last().orderNo)
    }
}
