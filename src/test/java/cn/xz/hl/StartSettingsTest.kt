/*
 * Robolectric tests of app start and the settings screens: the first-start agreement dialog, the
 * splash delay, update offers, language switching, cache clearing, the recommendation switch,
 * support and about pages, logout, permission denial and double-back exit. Dialog fragments are
 * found by tag and waited for while the main looper is idled in 100 ms steps; noDialog checks that
 * a tag never appears once all requests are answered. Preferences are read through SessionUtils,
 * with an empty string as the default for strings. openSettings reaches SettingActivity the way a
 * user does, through the mine tab of MainActivity.
 */
package cn.xz.hl

import android.app.Activity
import android.content.ClipboardManager
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import cn.xz.hl.activity.AboutActivity
import cn.xz.hl.activity.AgreementActivity
import cn.xz.hl.activity.CallActivity
import cn.xz.hl.activity.ChangeLanActivity
import cn.xz.hl.activity.PactDialogActivity
import cn.xz.hl.activity.SettingActivity
import cn.xz.hl.activity.WebActivity
import cn.xz.hl.activity.WelComeActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.util.SessionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

class StartSettingsTest : AppTest() {

    /**
     * Runs main-looper work due within the next ms milliseconds of the shadow clock, which moves
     * forward by that much.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()

    /** The dialog fragment the activity shows under [tag], once shown. */
    private fun dialog(a: FragmentActivity, tag: String): BaseDialogRxFragment {
        // The cast is nullable because the fragment is not added until the app posts it; the check
        // passes only once its dialog is showing.
        waitFor { idle(100); (a.supportFragmentManager.findFragmentByTag(tag) as BaseDialogRxFragment?)?.dialog?.isShowing == true }
        return a.supportFragmentManager.findFragmentByTag(tag) as BaseDialogRxFragment
    }

    private fun BaseDialogRxFragment.click(id: Int) = dialog!!.findViewById<View>(id).performClick()

    /** Runs the app's delayed work and waits until every request it sent has been answered. */
    private fun noDialog(a: FragmentActivity, tag: String) {
        waitFor { idle(600); requestsDone() }
        // A last short idle, so a dialog posted just after the final reply would be added before
        // the assertion.
        idle(10)
        assertNull(a.supportFragmentManager.findFragmentByTag(tag))
    }

    /**
     * Missing keys read as the empty string, which is also what logout stores for USER_ID.
     */
    private fun pref(key: String) = SessionUtils.getString(key, "")

    private fun openSettings(): SettingActivity {
        login()
        val main = launch(MainActivity::class.java)
        click(main, R.id.llc_mine)
        // Lets the mine tab attach, so tv_setting is in the view tree before it is clicked.
        idle(100)
        click(main, R.id.tv_setting)
        // The type of next is taken from the return type, SettingActivity.
        return next()
    }

    @Test
    fun firstStartShowsPactReadsTermsAcceptsAndOffersUpdate() {
        // The server's version is above the app's 1.0.0, so an update is offered after the
        // agreement.
        server.version.version = "1.0.1"
        // WelComeActivity finishes at once here and starts MainActivity, where the agreement
        // dialog shows.
        launch(WelComeActivity::class.java).also { assertTrue(it.isFinishing) }
        val main = next<MainActivity>()
        val pact = dialog(main, "PactDialog")
        assertTrue(dialogTexts().any { it.contains("《话唠APP隐私协议政策》") })

        pact.click(R.id.tv_ys)
        val ys = texts(next<PactDialogActivity>().window.decorView)
        assertTrue(ys.contains("话唠APP隐私协议") && ys.any { it.contains("1.4 本APP可能会收集") && it.contains("9. 联系我们") })
        pact.click(R.id.tv_fw)
        val fw = texts(next<PactDialogActivity>().window.decorView)
        assertTrue(fw.contains("话唠APP服务条款") && fw.any { it.contains("1.3 您确认，您已年满18周岁") })
        // Reading either document leaves the agreement dialog showing behind it.
        assertTrue(pact.dialog!!.isShowing)

        pact.click(R.id.tv_over)
        // Accepting clears FIRST_SET; only after that is the update dialog shown.
        assertFalse(SessionUtils.getBoolean("FIRST_SET", true))
        val up = dialog(main, "UpAppDialog")
        assertTrue(dialogTexts().containsAll(listOf("1.0.1", server.version.msg)))
        up.click(R.id.tv_up_update)
        val market = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, market.action)
        assertEquals("market://details?id=cn.xz.hl", market.dataString)
        up.click(R.id.iv_up_finish)
        // Closing the update dialog stores the offered version, so that version is not offered
        // again.
        assertEquals("1.0.1", pref("NO_UP_APP"))
        assertFalse(main.isFinishing)
    }

    @Test
    fun laterStartWaitsOnSplashAndChecksUnreadWithoutPact() {
        login()
        val welcome = launch(WelComeActivity::class.java)
        // The splash waits between 2.9 and 3.1 seconds: nothing is started after 2900 ms, and the
        // splash is finishing after 200 ms more.
        idle(2900)
        assertNull(shadowOf(app).peekNextStartedActivity())
        idle(200)
        assertTrue(welcome.isFinishing)
        val main = next<MainActivity>()
        // A logged-in start checks unread messages and shows the view_msg marker.
        waitFor { idle(100); main.findViewById<View>(R.id.view_msg).visibility == View.VISIBLE }
        assertNull(main.supportFragmentManager.findFragmentByTag("PactDialog"))
        noDialog(main, "UpAppDialog")
    }

    @Test
    fun decliningThePactClosesEveryActivityAgreementGateOpensMain() {
        // No login and FIRST_SET at its default of true, so the agreement dialog shows.
        val main = launch(MainActivity::class.java)
        val pact = dialog(main, "PactDialog")
        pact.click(R.id.tv_ys)
        val ys = next<PactDialogActivity>()
        pact.click(R.id.tv_cancel)
        // Declining finishes every open activity, including the document page opened from the
        // dialog, and leaves FIRST_SET true.
        assertTrue(main.isFinishing && ys.isFinishing)
        assertTrue(SessionUtils.getBoolean("FIRST_SET", true))

        val gate = launch(AgreementActivity::class.java)
        dialog(gate, "PactDialog").click(R.id.tv_over)
        idle(200)
        assertFalse(SessionUtils.getBoolean("FIRST_SET", true))
        assertTrue(gate.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        val again = launch(AgreementActivity::class.java)
        // Once accepted, AgreementActivity finishes at once and starts MainActivity.
        assertTrue(again.isFinishing)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun updateIsNotOfferedTwiceAndAForcedOneClosesTheApp() {
        login()
        noDialog(launch(MainActivity::class.java), "UpAppDialog")

        server.version.version = "1.0.2"
        // The version the server offers is already recorded as skipped, so no dialog appears.
        SessionUtils.commitString("NO_UP_APP", "1.0.2")
        noDialog(launch(MainActivity::class.java), "UpAppDialog")

        server.version.version = "2.0.0"
        server.version.getStrong = true
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        dialog(c.get(), "UpAppDialog")
        val main = c.recreate().get()  // as on rotation: the shown dialog is rebuilt without newInstance
        dialog(main, "UpAppDialog").click(R.id.iv_up_finish)
        assertTrue(main.isFinishing)
        // Closing a forced update finishes the app without recording 2.0.0; the earlier 1.0.2
        // stays.
        assertEquals("1.0.2", pref("NO_UP_APP"))
    }

    @Test
    fun switchingToTraditionalChineseChangesTheTexts() {
        val settings = openSettings()
        assertTrue(texts(settings.window.decorView).containsAll(listOf("简体中文", "编辑资料", "隐私政策")))
        click(settings, R.id.llc_yq)
        val lan = next<ChangeLanActivity>()
        // Clicking the language already in use neither stores anything nor closes the screen.
        click(lan, R.id.llc_zw) // the language in use: stays
        assertFalse(lan.isFinishing)
        click(lan, R.id.llc_tw)
        assertEquals("tw", pref("USER_LAN"))
        // Choosing traditional Chinese stores tw, finishes the settings screens and starts
        // MainActivity.
        assertTrue(settings.isFinishing && lan.isFinishing)
        val main = next<MainActivity>()
        click(main, R.id.llc_mine)
        idle(100)
        click(main, R.id.tv_setting)
        val tw = next<SettingActivity>()
        assertTrue(texts(tw.window.decorView).containsAll(listOf("繁體中文", "編輯資料", "隱私政策")))
    }

    @Test
    fun cacheIsShownAndCleared() {
        // 512 zero bytes, shown as 512B; clearing shows 0B and leaves the cache directory empty.
        File(app.cacheDir, "a.bin").writeBytes(ByteArray(512))
        login()
        val settings = launch(SettingActivity::class.java)
        waitFor { settings.findViewById<TextView>(R.id.tv_cache).text == "512B" }
        click(settings, R.id.llc_chache)
        dialog(settings, "CacheDialog").click(R.id.tv_over)
        waitFor { settings.findViewById<TextView>(R.id.tv_cache).text == "0B" }
        assertTrue(app.cacheDir.listFiles()!!.isEmpty())
    }

    @Test
    fun recommendationSwitchIsKept() {
        val settings = openSettings()
        val power = settings.findViewById<SwitchCompat>(R.id.power)
        // LIKE_OPEN defaults to true, so the switch starts on; turning it off is stored and seen
        // by a new screen.
        assertTrue(power.isChecked)
        power.performClick()
        assertFalse(SessionUtils.getBoolean("LIKE_OPEN", true))
        assertFalse(launch(SettingActivity::class.java).findViewById<SwitchCompat>(R.id.power).isChecked)
    }

    @Test
    fun privacyPageOpensInWebActivity() {
        click(openSettings(), R.id.llc_ys)
        val web = next<WebActivity>()
        assertTrue(texts(web.window.decorView).contains("隐私政策"))
        assertEquals("http://app.example/0.html", shadowOf(web.mDataBind.wvWeb).lastLoadedUrl)
    }

    @Test
    fun supportContactIsCopied() {
        click(openSettings(), R.id.llc_call)
        click(next<CallActivity>(), R.id.llc_fz)
        idle(10)
        val clip = app.getSystemService(ClipboardManager::class.java).primaryClip!!
        // The copied text is the resource text, not a phone number or address.
        assertEquals("support_contact", clip.getItemAt(0).text)
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aboutShowsTheVersion() {
        click(openSettings(), R.id.llc_about)
        val about = next<AboutActivity>()
        idle(10)
        assertTrue(texts(about.window.decorView).contains("v1.0.0"))
    }

    @Test
    fun aScreenResumedTwiceLeavesTheActivityListWhenDestroyed() {
        login()
        // Resumed twice before being destroyed; the check compares by identity, so no entry for
        // this activity may remain.
        val settings = Robolectric.buildActivity(SettingActivity::class.java).setup().pause().resume()
        settings.pause().stop().destroy()
        assertTrue(BaseApplication.activityList!!.none { it === settings.get() })
    }

    @Test
    fun logOutClearsTheUserAndClosesEverything() {
        val settings = openSettings()
        click(settings, R.id.tv_bey)
        // Logout stores an empty USER_ID and finishes the screen.
        assertEquals("", pref("USER_ID"))
        assertTrue(settings.isFinishing)
    }

    @Test
    fun deniedPermissionLeadsToTheAppSettingsPage() {
        login()
        // FIRST_PUSH starts false; the denial below sets it to true.
        SessionUtils.commitBoolean("FIRST_PUSH", false)
        val main = launch(MainActivity::class.java)
        click(main, R.id.llc_push)
        idle(100)
        val asked = shadowOf(main).lastRequestedPermission
        // -1 is PackageManager.PERMISSION_DENIED, given for every permission asked.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { -1 })
        val perm = dialog(main, "PermissionDialog")
        assertTrue(dialogTexts().any { it.startsWith("缺少以下权限：") && it.contains("【相机】") })
        assertTrue(SessionUtils.getBoolean("FIRST_PUSH", false))
        perm.click(R.id.tv_over)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The dialog's button opens the system details page for this package.
        assertEquals("package:cn.xz.hl", settings.dataString)
    }

    @Test
    fun backTwiceWithinTwoSecondsExits() {
        // The clock is moved a day forward before any press, so the first press comes long after
        // time zero.
        ShadowSystemClock.advanceBy(Duration.ofDays(1))
        login()
        val main = launch(MainActivity::class.java)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        idle(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        idle(1000)
        // The second press came 2.1 s after the first, outside the two-second window, so it only
        // armed again; this third press, 1 s later, exits.
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
