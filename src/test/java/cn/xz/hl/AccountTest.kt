/*
 * Robolectric tests of the account flows: each drives real activities by tapping and typing into
 * their bindings, then checks toasts, view text and the server's user records. tap asserts the
 * view is shown, clicks it and lets pending work settle through waitFor; later moves the paused
 * main looper's clock forward; until advances it 100 ms per round until its condition holds. sms
 * covers a whole code exchange, and settings logs in and walks from the Mine tab into Settings.
 */
package cn.xz.hl

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.net.Uri
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import cn.xz.hl.activity.*
import cn.xz.hl.fragment.MineFragment
import cn.xz.hl.util.SessionUtils
import com.zyyoona7.wheel.WheelView
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stubs.server.Message
import stubs.server.StubServer
import java.io.ByteArrayInputStream
import java.time.Duration
import java.util.Calendar

class AccountTest : AppTest() {
    private val toast get() = ShadowToast.getTextOfLatestToast()
    /**
     * The logged-in user's code, or empty when nobody is logged in.
     */
    private fun uid() = SessionUtils.getString("USER_ID", "")
    /**
     * first throws when no user has that code, so a wrong code fails the test here.
     */
    private fun user(code: String) = server.users.first { it.code == code }
    /**
     * Runs every main-looper task due within that span; later(61000) runs the send-code countdown
     * to its end.
     */
    private fun later(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /** Like waitFor, but time passes too (timers, animations, delayed retries). */
    private fun until(done: () -> Boolean) = waitFor { later(100); done() }
    /**
     * The isShown check makes a tap on a hidden view fail rather than click something a user could
     * not reach.
     */
    private fun tap(v: View) { assertTrue("not on screen", v.isShown); v.performClick(); waitFor { true } }
    /**
     * Setting the text fires the field's text watchers, so checks that run while typing happen
     * here too.
     */
    private fun type(v: TextView, s: String) { v.text = s; waitFor { true } }
    private fun dialog(a: FragmentActivity, tag: String): DialogFragment {
        // A DialogFragment's dialog exists only once its show transaction has run, so the wait is
        // on the dialog, not on the fragment.
        waitFor { (a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?)?.dialog != null }
        return a.supportFragmentManager.findFragmentByTag(tag) as DialogFragment
    }
    private fun DialogFragment.view(id: Int): View = dialog!!.findViewById(id)
    private fun mine(main: MainActivity) = main.supportFragmentManager.fragments.filterIsInstance<MineFragment>().single().mBinding


    /** SMS: asks for a code for [phone] on a phone/sync screen and types the one the stand-in sent. */
    private fun sms(et: TextView, send: View, msg: TextView, phone: String) {
        type(et, phone)
        // Cleared so the wait below is met only by the code this tap requests.
        server.lastSmsCode = null
        tap(send)
        waitFor { server.lastSmsCode != null && requestsDone() }
        type(msg, server.lastSmsCode!!)
    }

    /** Logged in as [code]: the app, Mine tab, Settings. */
    private fun settings(code: String = "10001"): Pair<MainActivity, SettingActivity> {
        login(code)
        val main = launch(MainActivity::class.java)
        tap(main.mDataBind.llcMine)
        tap(mine(main).tvSetting)
        return main to next()
    }

    @Test
    fun logInByPhoneFromMineTab() {
        SessionUtils.commitBoolean("FIRST_SET", false)
        val main = launch(MainActivity::class.java)
        tap(main.mDataBind.llcMine)
        // With nobody logged in, the Mine tab opens the phone login screen and shows a toast
        // asking to log in.
        val phone = next<PhoneActivity>()
        assertEquals("请先登录", toast)
        val b = phone.mDataBind
        assertEquals("手机号登录", b.tvTitle.text)
        // llcLc toggles the agreement; untouched, a send only shows the agreement toast.
        tap(b.llcLc)
        sms(b.etPhone, b.tvSendY, b.etMsg, "13912345678")
        assertTrue(b.tvSendY.text.endsWith("秒后重新获取"))
        tap(b.tvSend)
        // Success is the stored user id and the bind toast together.
        waitFor { uid().isNotEmpty() && toast == "绑定成功" }
        assertEquals("13912345678", user(uid()).phone)
        assertEquals("当前手机号-13912345678", b.tvBd.text)
        // Logged in: the phone screen shows the bound phone, the Mine tab opens
        val again = launch(PhoneActivity::class.java).mDataBind
        waitFor { again.tvBd.text == "当前手机号-13912345678" }
        assertEquals("更换手机号", again.tvSend.text)
        tap(main.mDataBind.llcMine)
        // Logged in, the Mine tab stays open and shows "ID:" plus the user's code.
        until { mine(main).tvId.text == "ID:" + uid() }
    }

    @Test
    fun phoneScreenChecksAgreementNumberAndCode() {
        val b = launch(PhoneActivity::class.java).mDataBind
        type(b.etPhone, "13912345678")
        tap(b.tvSendY)
        assertEquals("请先阅读并同意《隐私协议》和《服务条款》", toast)
        tap(b.llcLc)
        // An empty number and an 11-digit number starting 12 each get their own error under the
        // field.
        type(b.etPhone, "")
        tap(b.tvSendY)
        assertEquals("手机号不能为空", b.tvPhoneError.text)
        type(b.etPhone, "12912345678")
        tap(b.tvSendY)
        assertEquals("请输入正确的手机号", b.tvPhoneError.text)
        assertNull(server.lastSmsCode)
        sms(b.etPhone, b.tvSendY, b.etMsg, "13912345678")
        // Picks a code sure to differ from the real one.
        type(b.etMsg, if (server.lastSmsCode == "123456") "654321" else "123456")
        tap(b.tvSend)
        assertEquals(View.VISIBLE, b.tvMsgError.visibility)
        // Past the countdown the button is back to its first label.
        later(61000)
        assertEquals("获取验证码", b.tvSendY.text)
        // A wrong code logs nobody in and creates no user for the number.
        assertEquals("", uid())
        assertTrue(server.users.none { it.phone == "13912345678" })
    }

    @Test
    fun changeBoundPhone() {
        login("10001")
        val b = launch(PhoneActivity::class.java).mDataBind
        waitFor { b.tvBd.text == "当前手机号-13800000001" }
        tap(b.llcLc)
        // With a number bound, the first tvSend tap starts a change and fills in the bound number.
        tap(b.tvSend)
        assertEquals("13800000001", b.etPhone.text.toString())
        sms(b.etPhone, b.tvSendY, b.etMsg, "13800000001")
        tap(b.tvSend)
        // The old number's code is accepted and the button turns to the bind step.
        assertEquals("绑定", b.tvSend.text)
        val oldCode = server.lastSmsCode!! // the old phone's code binds no other number
        type(b.etPhone, "13800000009")
        type(b.etMsg, oldCode)
        tap(b.tvSend)
        assertEquals(View.VISIBLE, b.tvMsgError.visibility)
        // Only a code sent to the new number binds it.
        sms(b.etPhone, b.tvSendY, b.etMsg, "13800000009")
        tap(b.tvSend)
        waitFor { b.tvBd.text == "当前手机号-13800000009" }
        assertEquals("13800000009", user(uid()).phone)
    }

    @Test
    fun restoreAccountPendingDeletion() {
        // hasOut marks the account as pending deletion on the server.
        user("10001").hasOut = true
        SessionUtils.commitBoolean("FIRST_SET", false)
        // Controllers are kept so the lifecycle can be stepped by hand below.
        val mainC = Robolectric.buildActivity(MainActivity::class.java).setup()
        tap(mainC.get().mDataBind.llcPush)
        val phoneC = Robolectric.buildActivity(PhoneActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val b = phoneC.get().mDataBind
        tap(b.llcLc)
        sms(b.etPhone, b.tvSendY, b.etMsg, "13800000001")
        tap(b.tvSend)
        waitFor { uid() == "10001" }
        // Back: Main resumes, then the phone screen is destroyed
        tap(b.viewBack)
        // Steps the back navigation in order: phone paused, Main resumed, phone stopped and
        // destroyed; OutDialog32434 is then expected on Main.
        phoneC.pause(); mainC.pause().resume(); phoneC.stop().destroy()
        val out = dialog(mainC.get(), "OutDialog32434")
        tap(out.view(R.id.tv_over))
        // Confirming restores the account on the server and keeps the user logged in.
        waitFor { !user("10001").hasOut && toast == "账号已恢复，话唠欢迎你回来" }
        assertEquals("10001", uid())

        // Cancel instead: logged out, the app closes
        user("10001").hasOut = true
        // Another phone screen is opened and closed over Main so it resumes and shows the dialog
        // again.
        val p2 = Robolectric.buildActivity(PhoneActivity::class.java).setup()
        mainC.pause().resume(); p2.pause().stop().destroy()
        tap(dialog(mainC.get(), "OutDialog32434").view(R.id.tv_cancel))
        // Cancelling logs out locally and finishes Main, but the server flag stays set.
        assertEquals("", uid())
        assertTrue(mainC.get().isFinishing)
        assertTrue(user("10001").hasOut)
    }

    @Test
    fun mineTabShowsProfileAndUnreadDot() {
        login("10002")
        val main = launch(MainActivity::class.java)
        tap(main.mDataBind.llcMine)
        val m = mine(main)
        until { requestsDone() } // the unread check is a request of its own
        until { m.tvName.text == "声音收藏家" }
        assertEquals("ID:10002", m.tvId.text)
        assertEquals("1.2K", m.tvLb.text)
        // No unread message: the main screen's dot is hidden.
        assertEquals(View.GONE, main.mDataBind.viewMsg.visibility)
        server.messages += Message(99, "10002", "10001", "新消息")
        // Switching tabs away and back makes the Mine tab check again, and both dots show.
        tap(main.mDataBind.llcHome)
        tap(main.mDataBind.llcMine)
        until { main.mDataBind.viewMsg.visibility == View.VISIBLE && m.viewMsg.visibility == View.VISIBLE }
    }

    /**
     * A PNG filled with #ff0000, served as the picked or photographed image.
     */
    private val png = StubServer.png("#ff0000")

    @Test
    fun editProfileFromSettings() {
        val (main, settings) = settings()
        tap(settings.mDataBind.llcCode)
        val code = next<CodeActivity>()
        val b = code.mDataBind
        waitFor { b.tvName.text == "小话唠" }
        assertEquals("编辑资料", b.tvBE.text)
        // Granted up front so the photo flow does not stop at a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Avatar from the gallery
        tap(b.llcPic)
        // A tips dialog comes first here; the next test sets FIRST_HEAD to false and its tap on
        // llcPic opens PhotoDialog directly.
        tap(dialog(code, "TipsDialog").view(R.id.tv_over))
        tap(dialog(code, "PhotoDialog").view(R.id.llc_t))
        val pick = shadowOf(code).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_PICK, pick.action)
        val uri = Uri.parse("content://media/external/images/media/7")
        // The picked Uri answers with the PNG bytes so the app can read the image.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { ByteArrayInputStream(png) }
        shadowOf(code).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        // The uploaded avatar is named after the user code and stored among the server's files.
        waitFor { user("10001").headPic.startsWith("10001") }
        assertTrue(server.files.containsKey(user("10001").headPic))
        // Name
        tap(b.llcEdit)
        type(b.etInput, "新名字")
        tap(b.tvOk)
        // The new name shows on both the edit screen and the Mine tab.
        until { b.tvName.text == "新名字" && mine(main).tvName.text == "新名字" }
        assertEquals("新名字", user("10001").name)
        // Sex
        tap(b.llcNv)
        waitFor { user("10001").sex == "0" }
        // Birthday from the wheels
        tap(b.llcSr)
        val bd = dialog(code, "BirthdayDialog")
        for (id in listOf(R.id.wv1, R.id.wv2, R.id.wv3)) {
            val w = bd.view(id) as WheelView
            // Drags each wheel up by 400 px, down at y 900 and lifted at 500, so every selection
            // moves from its start.
            for ((a, y) in listOf(MotionEvent.ACTION_DOWN to 900f, MotionEvent.ACTION_MOVE to 500f, MotionEvent.ACTION_UP to 500f))
                w.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 10f, y, 0))
        }
        waitFor { true }
        val day = (bd.view(R.id.tv_day) as TextView).text.toString()
        // Age is the current year minus the year on the first wheel; the Mine tab is expected to
        // show it followed by 岁.
        val age = Calendar.getInstance().get(Calendar.YEAR) - (bd.view(R.id.wv1) as WheelView).selectedItem.toString().toInt()
        assertTrue(age > 0)
        tap(bd.view(R.id.tv_o))
        waitFor { user("10001").old == day && b.tvSr.text == day }
        until { mine(main).tvOld.text == "${age}岁" }
    }

    @Test
    fun profileNameRulesCameraAndSignEntry() {
        login("10001")
        SessionUtils.commitBoolean("FIRST_HEAD", false)
        val sign = launch(SignActivity::class.java)
        // From the sign screen the same profile screen opens with the title 修改星座 instead of 编辑资料.
        tap(sign.mDataBind.tvXXz)
        val code = next<CodeActivity>()
        val b = code.mDataBind
        assertEquals("修改星座", b.tvBE.text)
        tap(b.llcEdit)
        tap(b.tvOk)
        assertEquals("昵称不能为空", b.tvError.text)
        // Eleven characters are one too many; the error shows while typing, and the server keeps
        // the old name.
        type(b.etInput, "一二三四五六七八九十一")
        assertEquals("昵称不能超过10个字", b.tvError.text)
        assertEquals("小话唠", user("10001").name)
        // Avatar from the camera: it writes into the Uri the app gave it
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(b.llcPic)
        tap(dialog(code, "PhotoDialog").view(R.id.llc_z))
        val cam = shadowOf(code).nextStartedActivityForResult.intent
        // The camera intent names an output Uri; giving that Uri PNG bytes plays the camera's
        // part.
        val out = cam.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        shadowOf(app.contentResolver).registerInputStreamSupplier(out) { ByteArrayInputStream(png) }
        shadowOf(code).receiveResult(cam, Activity.RESULT_CANCELED, null) // cancelled: nothing is sent
        waitFor { requestsDone() }
        assertEquals("h1.png", user("10001").headPic)
        shadowOf(code).receiveResult(cam, Activity.RESULT_OK, Intent()) // some cameras hand back an intent too
        waitFor { user("10001").headPic != "h1.png" }
        assertTrue(server.files.containsKey(user("10001").headPic))
    }

    @Test
    fun syncDataAfterSmsCode() {
        val (_, settings) = settings()
        tap(settings.mDataBind.llcTb)
        val sync = next<SyncActivity>()
        val b = sync.mDataBind
        sms(b.etPhone, b.tvSendY, b.etMsg, "13800000001")
        val right = b.etMsg.text.toString()
        type(b.etMsg, if (right == "123456") "654321" else "123456")
        tap(b.tvSend)
        assertEquals(View.VISIBLE, b.tvMsgError.visibility)
        type(b.etMsg, right)
        tap(b.tvSend)
        // JDDialog counts to 100, then closes and reports
        until { toast == "数据同步成功" }
        assertEquals("", b.etPhone.text.toString())
        assertEquals("获取验证码", b.tvSendY.text)
    }

    @Test
    fun deleteAccountAfterTypingAppName() {
        val (main, settings) = settings()
        tap(settings.mDataBind.llcDone)
        val done = next<DoneAppActivity>()
        val b = done.mDataBind
        tap(b.tvGo)
        assertEquals(View.VISIBLE, b.llcJy.visibility)
        // A name one character off is refused; only the exact app name goes on.
        type(b.etInput, "话捞")
        tap(b.tvGo)
        assertEquals(View.VISIBLE, b.tvError.visibility)
        type(b.etInput, "话唠")
        tap(b.tvGo)
        val title = dialog(done, "DoneDialog").view(R.id.tv_title) as TextView
        // The server marks the account at once, before the dialog reports success.
        assertTrue(user("10001").hasOut)
        waitFor { title.text.startsWith("注销成功") }
        // Five seconds later the user is logged out and every screen of the stack is finishing.
        later(5000)
        assertEquals("", uid())
        assertTrue(done.isFinishing && main.isFinishing && settings.isFinishing)
    }

    @Test
    fun testUserEntersAsLookedUpUser() {
        SessionUtils.commitBoolean("FIRST_SET", false)
        val t = start(Intent(app, TestUserActivity::class.java)) as TestUserActivity
        val b = t.mDataBind
        tap(b.tvLook)
        // Looking up with no code only toasts, and entering with nobody looked up fails.
        assertEquals("请输入用户Code", toast)
        tap(b.tvJin)
        assertEquals("进入失败", toast)
        type(b.etUser, "10003")
        tap(b.tvLook)
        waitFor { b.tvName.text == "夜猫子" }
        tap(b.tvJin)
        // Entering logs in as the looked-up user, closes this screen and opens Main.
        assertEquals("10003", uid())
        assertTrue(t.isFinishing)
        assertNotNull(next<MainActivity>())
    }
}
