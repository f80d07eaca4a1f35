/*
 * Covers publishing a work from the "+" button: the first-use tip, permission refusal, recording,
 * taking or picking a picture, choosing a skin and reading the location, then the upload to the
 * StubServer. Two shadows fill gaps Robolectric leaves: Mic reports a set amplitude and keeps the
 * recorder it served, and Geo answers every geocoder lookup with one province. pressPlus() and
 * openPush() bring each test to PushActivity through MainActivity. press() and release() drive the
 * record button with frames paused in between, and picked() answers a camera or gallery request
 * with a generated PNG. Static state that outlives a test, such as Mic's fields and the chosen
 * skin, is reset before each one.
 */
package cn.xz.hl

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import android.media.MediaRecorder
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.MediaStore
import android.view.MotionEvent
import android.view.View
import androidx.fragment.app.DialogFragment
import cn.xz.hl.activity.PushActivity
import cn.xz.hl.activity.SkinActivity
import cn.xz.hl.activity.WorkActivity
import cn.xz.hl.fragment.MineFragment
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.SessionUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaRecorder
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import stubs.server.StubServer
import java.io.File
import java.time.Duration
import java.util.Locale

/** The microphone: Robolectric's recorder, hearing sound at [level] (its own hears none). */
@Implements(MediaRecorder::class)
class Mic : ShadowMediaRecorder() {
    /**
     * Returns the configured level on every poll and stores this shadow in last, so a test can
     * read the settings the app gave the recorder.
     */
    @Implementation
    protected fun getMaxAmplitude(): Int = level.also { last = this }

    companion object {
        /**
         * Defaults to 3000; 0 makes a recording silent. reset() restores it because companion
         * state carries over between tests.
         */
        var level = 3000
        var last: Mic? = null
    }
}

/** The geocoder: Robolectric's answers only on an instance the test holds; this one names a province. */
@Implements(Geocoder::class)
class Geo {
    /**
     * Ignores the coordinates and max and answers with one Address whose adminArea is the province
     * the tests expect.
     */
    @Implementation
    protected fun getFromLocation(lat: Double, lng: Double, max: Int): List<Address> =
        listOf(Address(Locale.CHINA).apply { adminArea = "广东省" })
}

/**
 * Native graphics and both shadows apply to every test in the class.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [Mic::class, Geo::class])
class PublishTest : AppTest() {
    /**
     * The six permissions granted by default.
     */
    private val all = arrayOf(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
        Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO)
    /**
     * Launched once per test; later pressPlus calls reuse it.
     */
    private lateinit var main: MainActivity

    @Before
    fun reset() {
        // mSkinSelect is static on SkinActivity and would otherwise carry a chosen skin into the
        // next test.
        SkinActivity.mSkinSelect = ""
        Mic.level = 3000
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun toast() = idle().let { ShadowToast.getTextOfLatestToast() }
    /**
     * Looks the view up in the fragment's dialog window; a non-DialogFragment or a dialog that is
     * already gone fails here.
     */
    private fun clickIn(d: Any?, id: Int) = (d as DialogFragment).dialog!!.findViewById<View>(id).performClick()

    /** Logs in, starts on the main screen and presses "+" (confirming the first-use tip when it shows). */
    private fun pressPlus(user: String = "10001", vararg granted: String = all) {
        login(user)
        shadowOf(app).grantPermissions(*granted)
        // Reusing one MainActivity keeps its dialogs and permission requests on the activity the
        // test inspects.
        if (!::main.isInitialized) main = launch(MainActivity::class.java)
        main.mDataBind.llcPush.performClick()
        idle()
        // The tip shows only on first use; when it is present, it is confirmed with tv_over.
        main.supportFragmentManager.findFragmentByTag("TipsDialog")?.let { clickIn(it, R.id.tv_over); idle() }
    }

    private fun openPush(user: String = "10001"): ActivityController<PushActivity> {
        pressPlus(user)
        // Fails if "+" did not start PushActivity.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PushActivity::class.java.name, intent.component!!.className)
        // The controller is kept so tests can pause and resume PushActivity around the skin
        // screen.
        return Robolectric.buildActivity(PushActivity::class.java, intent).setup()
    }

    private fun touch(push: PushActivity, action: Int, id: Int) {
        val vv = push.mDataBind.vvPlay
        val v = vv.findViewById<View>(id)
        val t = SystemClock.uptimeMillis()
        // Sends one event to vvPlay at the centre of the child's left/right/top/bottom, taken as
        // vvPlay coordinates, so vvPlay's own handling decides what was hit.
        vv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, (v.left + v.right) / 2f, (v.top + v.bottom) / 2f, 0))
    }

    /**
     * Holds the record button [ms]; the recorder writes no file, so a short sound is put where it records.
     * Frames wait for the clock meanwhile (else each animation frame moves it on).
     */
    private fun press(push: PushActivity, ms: Long = 1000) {
        // Paused frames keep animation callbacks from moving the looper clock, so idle(ms) alone
        // measures the hold.
        ShadowChoreographer.setPaused(true)
        touch(push, MotionEvent.ACTION_DOWN, R.id.iv_voice_state)
        idle(ms)
        // Writes StubServer.wav(1) to the path AudioPlayer reports; later asserts compare the
        // upload against these same bytes.
        File(AudioPlayer.getInstance().getPath()!!).writeBytes(StubServer.wav(1))
    }

    private fun release(push: PushActivity) {
        touch(push, MotionEvent.ACTION_UP, R.id.iv_voice_state)
        // Allows 300 ms for the release to be handled before frames resume.
        idle(300)
        ShadowChoreographer.setPaused(false)
        idle(20) // the frame a paused layout still owes (its barrier holds back every message), then frames run on
    }

    private fun skinRows(push: ActivityController<PushActivity>): SkinActivity {
        push.get().mDataBind.llcSkin.performClick()
        // Pauses PushActivity as Android would when SkinActivity covers it; returnTo resumes it.
        push.pause()
        return next<SkinActivity>().also { s -> waitFor { s.mDataBind.rvList.childCount == 3 } }
    }

    private fun returnTo(push: ActivityController<PushActivity>, from: Activity) {
        // The skin screen must have finished itself after the choice.
        assertTrue(from.isFinishing)
        push.resume()
    }

    private fun picked(push: PushActivity, action: String, png: String, data: (Uri) -> Intent?) {
        // Takes started-for-result requests until one has the given action; the ones before it are
        // dropped, and first() throws if none matches.
        val req = generateSequence { shadowOf(push).nextStartedActivityForResult }.first { it.intent.action == action }
        // A camera request names its output URI. A gallery pick has none, so a fixed content URI
        // is used and handed back as data.
        val uri = req.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT) ?: Uri.parse("content://media/external/images/media/7")
        // Reading the URI yields a PNG of the given colour.
        shadowOf(push.contentResolver).registerInputStreamSupplier(uri) { StubServer.png(png).inputStream() }
        shadowOf(push).receiveResult(req.intent, Activity.RESULT_OK, data(uri))
        waitFor { push.mDataBind.ivSPic.visibility == View.VISIBLE && push.mDataBind.ivSPic.drawable != null } // Glide's, on its threads
    }

    @Test
    fun publishVoicePictureAndSkin() {
        // Sets a last known GPS fix so the app has a location to pass to Geo.
        shadowOf(app.getSystemService(LocationManager::class.java)).setLastKnownLocation(LocationManager.GPS_PROVIDER,
            Location(LocationManager.GPS_PROVIDER).apply { latitude = 22.54; longitude = 114.05 })
        login()
        main = launch(MainActivity::class.java)
        main.mDataBind.llcMine.performClick()
        idle()
        val mine = main.supportFragmentManager.fragments.first { it is MineFragment } as MineFragment
        // n is the number of 10001's works before publishing.
        val n = server.works.count { it.userCode == "10001" }
        waitFor { idle(100).let { mine.mBinding.tvZp.text.toString() == "$n" } } // its first reply may come before its view: retried 1 s on
        val pushC = openPush()
        // Confirming the tip stored FIRST_PUSH as false.
        assertFalse(SessionUtils.getBoolean("FIRST_PUSH", true))
        val push = pushC.get()
        val b = push.mDataBind
        // The skin row appears only once the user's skins arrive; the location text is Geo's
        // province.
        waitFor { b.llcSkin.visibility == View.VISIBLE && b.tvLocal.text.toString() == "广东省" }

        val skin = skinRows(pushC)
        // Chooses skin row 1.
        skin.mDataBind.rvList.getChildAt(1).findViewById<View>(R.id.llc_get).performClick()
        returnTo(pushC, skin)
        // With a skin chosen, tvSPf reads y_cl_pf.
        assertEquals(app.getString(R.string.y_cl_pf), b.tvSPf.text.toString())

        b.etInput.setText("今天也要元气满满")
        b.cvPublishPic.performClick()
        idle()
        // llc_z in the photo dialog starts the camera.
        clickIn(push.supportFragmentManager.findFragmentByTag("PhotoDialog111"), R.id.llc_z)
        picked(push, MediaStore.ACTION_IMAGE_CAPTURE, "#ff0000") { Intent() } // some cameras hand back an intent too

        press(push)
        // After one second held, the timer reads 00:01, and the recorder was given 15000 as its
        // maximum duration.
        assertEquals("00:01", push.findViewById<android.widget.TextView>(R.id.tv_voice_down_time).text.toString())
        assertEquals(15000, Mic.last!!.maxDuration)
        release(push)
        waitFor { b.tvPlay.visibility == View.VISIBLE }
        // The one-second recording is labelled 1S.
        assertEquals("1S", b.tvNum.text.toString())
        val voice = AudioPlayer.getInstance().getPath()!!
        // The player is told the recording lasts 1000 ms, so 1500 ms of clock runs it to the end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), ShadowMediaPlayer.MediaInfo(1000, 0))
        b.tvPlay.performClick()
        assertEquals(View.VISIBLE, b.lavP.visibility)
        idle(1500)
        // Once playback ends, ivB shows again.
        assertEquals(View.VISIBLE, b.ivB.visibility)

        b.viewPush.performClick()
        waitFor { push.isFinishing }
        // Publishing finishes the screen and toasts fb_cg.
        assertEquals(app.getString(R.string.fb_cg), toast())
        val w = server.works.last()
        // The stored work: author, text, Geo's province, the chosen skin file, a 1 s voice and
        // status 0.
        assertEquals(listOf("10001", "今天也要元气满满", "广东省", "skin2.png", 1, 0),
            listOf(w.userCode, w.content, w.location, w.showSkin, w.voiceTime, w.status))
        // The voice is stored under a .m4a name but holds exactly the bytes written in press().
        assertTrue(w.voiceUrl.endsWith(".m4a") && server.files[w.voiceUrl]!!.contentEquals(StubServer.wav(1)))
        assertTrue(w.pictureUrl.endsWith(".png") && w.pictureUrl in server.files)
        // The Mine count rises by one without the tab being reopened.
        assertEquals("${n + 1}", mine.mBinding.tvZp.text.toString())

        mine.mBinding.llcWork.performClick()
        val work = next<WorkActivity>()
        waitFor { work.mDataBind.rvList.adapter!!.itemCount > 0 } // the first tab's reply
        // The second tab lists the new work.
        work.mDataBind.tvT2.performClick()
        waitFor { texts(work.mDataBind.rvList).contains("今天也要元气满满") }
        val bg = work.mDataBind.rvList.getChildAt(0).findViewById<android.widget.ImageView>(R.id.iv_bg)
        waitFor { bg.visibility == View.VISIBLE && bg.drawable != null } // the skin, fetched from the stand-in
    }

    @Test
    fun firstUseTipThenDeniedMicrophone() {
        login()
        main = launch(MainActivity::class.java)
        main.mDataBind.llcPush.performClick()
        idle()
        // The first press shows the tip instead of opening PushActivity.
        assertTrue(dialogTexts().contains(app.getString(R.string.tips_1)))
        clickIn(main.supportFragmentManager.findFragmentByTag("TipsDialog"), R.id.tv_cancel)
        idle()
        // Cancelling requests no permission and leaves FIRST_PUSH either unset or true.
        assertNull(shadowOf(main).lastRequestedPermission)
        assertTrue(SessionUtils.getBoolean("FIRST_PUSH", true))

        // The second press, with everything but RECORD_AUDIO granted, confirms the tip and makes
        // the app request permissions.
        pressPlus("10001", *all.filter { it != Manifest.permission.RECORD_AUDIO }.toTypedArray())
        val asked = shadowOf(main).lastRequestedPermission
        // Answers the request by hand, refusing only RECORD_AUDIO.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, asked.requestedPermissions.map {
            if (it == Manifest.permission.RECORD_AUDIO) PackageManager.PERMISSION_DENIED else PackageManager.PERMISSION_GRANTED
        }.toIntArray())
        idle()
        // A dialog names the missing permission.
        assertTrue(dialogTexts().contains("缺少以下权限：【录音】，请前往设置开启"))
        // With false as the default, true here means FIRST_PUSH is stored as true after the
        // refusal.
        assertTrue(SessionUtils.getBoolean("FIRST_PUSH", false))
        // Drains every started intent; none may have opened PushActivity.
        assertTrue(generateSequence { shadowOf(app).nextStartedActivity }.none { it.component?.className == PushActivity::class.java.name })
    }

    @Test
    fun nothingToPublishThenPictureOnly() {
        val pushC = openPush("10003") // no skins, no location fix
        val push = pushC.get()
        val b = push.mDataBind
        waitFor { requestsDone() } // the skins
        // With no location fix, the fallback text is shown.
        waitFor { b.tvLocal.text.toString() == "未知星球" }
        assertEquals(View.GONE, b.llcSkin.visibility)
        val before = server.works.size
        b.viewPush.performClick()
        // An empty work is refused with msg_push1.
        assertEquals(app.getString(R.string.msg_push1), toast())

        b.cvPublishPic.performClick()
        idle()
        clickIn(push.supportFragmentManager.findFragmentByTag("PhotoDialog111"), R.id.llc_z)
        val cam = generateSequence { shadowOf(push).nextStartedActivityForResult }.first { it.intent.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // Content is registered even for the cancelled request, so the missing picture is due to
        // the cancel alone.
        shadowOf(push.contentResolver).registerInputStreamSupplier(cam.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!) { StubServer.png("#0000ff").inputStream() }
        shadowOf(push).receiveResult(cam.intent, Activity.RESULT_CANCELED, null) // cancelled: no picture
        idle()
        assertEquals(View.GONE, b.ivSPic.visibility)

        b.cvPublishPic.performClick()
        idle()
        clickIn(push.supportFragmentManager.findFragmentByTag("PhotoDialog111"), R.id.llc_t)
        picked(push, Intent.ACTION_PICK, "#00ff00") { Intent().setData(it) }
        // Keeps the port so a new server can take it again and still match the proxy settings
        // AppTest made.
        val port = server.port
        server.stop() // the upload fails: the picture goes with it, so nothing is left to publish
        b.viewPush.performClick()
        waitFor { toast() == app.getString(R.string.push_error) }
        server = StubServer().start(port)
        b.viewPush.performClick()
        // The failed upload dropped the picture, so publishing again finds nothing to send.
        assertEquals(app.getString(R.string.msg_push1), toast())

        b.cvPublishPic.performClick()
        idle()
        clickIn(push.supportFragmentManager.findFragmentByTag("PhotoDialog111"), R.id.llc_t)
        picked(push, Intent.ACTION_PICK, "#00ff00") { Intent().setData(it) }
        b.viewPush.performClick()
        waitFor { push.isFinishing }
        val w = server.works.last()
        assertEquals(before + 1, server.works.size)
        // A picture-only work: no text, no voice, the fallback location and no skin.
        assertEquals(listOf("10003", "", "", "未知星球", ""), listOf(w.userCode, w.content, w.voiceUrl, w.location, w.showSkin))
        assertTrue(w.pictureUrl in server.files)
    }

    @Test
    fun recordingCancelledTooShortOrSilent() {
        val push = openPush().get()
        val b = push.mDataBind
        press(push)
        // Moving onto the clear button changes the hint to release_to_cancel.
        touch(push, MotionEvent.ACTION_MOVE, R.id.iv_voice_down_clear)
        assertEquals(app.getString(R.string.release_to_cancel),
            push.findViewById<android.widget.TextView>(R.id.tv_voice_down).text.toString())
        release(push)
        // Releasing there discards the take and resets the timer to 00:00.
        assertEquals("00:00", push.findViewById<android.widget.TextView>(R.id.tv_voice_down_time).text.toString())

        // Half a second is too short and earns the time_d toast.
        press(push, 500)
        release(push)
        assertEquals(app.getString(R.string.time_d), toast())

        // Silence: Mic now reports no amplitude.
        Mic.level = 0
        press(push)
        release(push)
        assertEquals(app.getString(R.string.send_video_little), toast())
        // No recording is kept, so the play button stays hidden.
        assertEquals(View.GONE, b.tvPlay.visibility)
    }

    @Test
    fun skinInUseCanBeClearedAndTextAloneIsPublished() {
        val pushC = openPush()
        val b = pushC.get().mDataBind
        waitFor { b.llcSkin.visibility == View.VISIBLE }
        var skin = skinRows(pushC)
        // Chooses skin row 2.
        skin.mDataBind.rvList.getChildAt(2).findViewById<View>(R.id.llc_get).performClick()
        returnTo(pushC, skin)
        skin = skinRows(pushC)
        // When the screen is reopened, only the chosen third row carries a label different from
        // the other two.
        assertEquals(listOf("立即使用", "立即使用", "使用中"), texts(skin.mDataBind.rvList))
        // llcNo clears the skin, and tvSPf goes back to cl_pf.
        skin.mDataBind.llcNo.performClick()
        returnTo(pushC, skin)
        assertEquals(app.getString(R.string.cl_pf), b.tvSPf.text.toString())

        b.etInput.setText("只有文字")
        b.viewPush.performClick()
        waitFor { pushC.get().isFinishing }
        val w = server.works.last()
        // Text only: no picture, voice or skin is stored.
        assertEquals(listOf("只有文字", "", "", ""), listOf(w.content, w.pictureUrl, w.voiceUrl, w.showSkin))
    }
}
