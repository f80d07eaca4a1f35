/*
 * Hosts a two-tab screen that swaps a home fragment and a "mine" fragment inside one container.
 * After the first-run agreement is accepted, it starts the update check, message fetch and crash
 * reporting. changeTab is the single path for switching tabs: it hides every known fragment,
 * resets both tab icons and labels, then adds or shows the chosen one in one transaction. The two
 * fragment fields are shared between initData, changeTab and hideFragment. They stay null until a
 * tab is first opened or the fragment manager restores it by tag.
 */
package cn.xz.hl

import android.graphics.Color
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import cn.xz.hl.activity.PushActivity
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.bean.QDEntity
import cn.xz.hl.databinding.ActivityMainBinding
import cn.xz.hl.dialog.PactDialog
import cn.xz.hl.dialog.TipsDialog
import cn.xz.hl.dialog.UpAppDialog
import cn.xz.hl.fragment.HomeFragment
import cn.xz.hl.fragment.MineFragment
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.DoubleClickUtil
import cn.xz.hl.util.NetUtils
import cn.xz.hl.util.SessionUtils
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.VideoPermissionX
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import com.tencent.bugly.crashreport.CrashReport
import okhttp3.FormBody

class MainActivity : BaseActivity<ActivityMainBinding>(R.layout.activity_main, true) {
    /**
     * Each field is null until its tab is first selected or the fragment is found by tag, and a
     * non-null field means the fragment is already added to the manager.
     */
    private var homeFragment: HomeFragment? = null
    private var mineFragment: MineFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * The fragments are looked up before changeTab(0) so a restored home fragment is shown instead
     * of a second one being added, and the network setup runs after the tab is in place.
     */
    override fun initData() {
        // After a recreation the manager has restored the tabs' fragments: use them, not new ones.
        homeFragment = supportFragmentManager.findFragmentByTag("home") as HomeFragment?
        mineFragment = supportFragmentManager.findFragmentByTag("mine") as MineFragment?
        changeTab(0)
        initNet()
    }

    /**
     * Reached from initNet on later launches or from the agreement's onYes, so it runs only once
     * FIRST_SET is false or about to be set false.
     */
    fun showView() {
        checkAppVersion()
        NetUtils.getNewMsg()
    }

    private fun checkAppVersion() {
        // View.postDelayed delays the request by 500 ms and runs the scheduling on the main
        // thread, so the dialog is shown from the same thread as the activity.
        mDataBind.tvPush.postDelayed({
            OkHttpUtil.toGet("http://server.example:9999/versions/getVersion", object : OkHttpUtil.RequestSuccess<QDEntity> {
                override fun success(data: QDEntity?) {
                    if (data != null) {
                        val d = data.data
                        val version = d?.version
                        // A null response, null payload, or null or empty version ends the check
                        // with no dialog.
                        if (d != null && version != null && version.isNotEmpty()) {
                            // Offer the update unless it is the installed version or the user declined it
                            if (version != AppHelper.getAppVersionName() && d.version != SessionUtils.getString("NO_UP_APP", "")) {
                                // For example, installed "1.0", server "1.1" and NO_UP_APP unset
                                // gives "" and shows the dialog, while NO_UP_APP "1.1" skips it
                                // until the server reports a different version.
                                val dialog = UpAppDialog.newInstance(d)
                                dialog.show(supportFragmentManager, "UpAppDialog")
                            }
                        }
                    }
                }

                // A failed request is dropped: no retry and no message to the user.
                override fun error() {

                }
            }, QDEntity::class.java)
        }, 500)
    }

    private fun initNet() {
        // The agreement dialog is shown until the user has accepted it once
        if (SessionUtils.getBoolean("FIRST_SET", true)) {
            showPactDialog()
        } else {
            showView()
            // Crash reporting starts only after the agreement has been accepted, matching the call
            // in onYes.
            CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
        }
    }

    private fun showPactDialog() {
        // Posting to the view defers showing the dialog until the main thread handles the queued
        // work, after the current setup has returned.
        mDataBind.viewMsg.post {
            val dialog = PactDialog.newInstance(object : PactDialog.OnClickListener {
                override fun onYes() {
                    showView()
                    CrashReport.initCrashReport(applicationContext, "YOUR_BUGLY_APP_ID", false)
                    // The flag is saved after showView, so if the process ends first the agreement
                    // is asked again on the next launch.
                    SessionUtils.commitBoolean("FIRST_SET", false)
                }

                override fun onNo() {
                    // Declining leaves FIRST_SET true, so the agreement appears again on every
                    // launch until accepted.
                    ARouter.dismissActivity()
                }
            })
            dialog.show(supportFragmentManager, "PactDialog")
        }
    }


    /**
     * Sends hasOut=false with the current user ID. Only a non-null response shows the toast and
     * dismisses the passed dialog, while a null response or an error leaves the dialog open.
     */
    private fun initOut(d: BaseDialogRxFragment) {
        OkHttpUtil.toPost("http://server.example:9999/userData/upDateUserOut",
                FormBody.Builder().add("hasOut", "false").add("code", CommonLib.userID).build(),
                object : OkHttpUtil.RequestSuccess<GetUserData> {
                    override fun success(data: GetUserData?) {
                        if (data != null) {
                            ToastUtil.show(AppHelper.getString(R.string.hl_hyhy))
                            d.dismiss()
                        }
                    }

                    override fun error() {}
                }, GetUserData::class.java)
    }

    override fun initEvent() {

        mDataBind.llcHome.setOnClickListener {
            changeTab(0)
        }

        mDataBind.llcMine.setOnClickListener {
            // Without a login the click is ignored and the current tab stays selected.
            if (AppHelper.isLogin())
                changeTab(1)
        }

        mDataBind.llcPush.setOnClickListener {
            if (AppHelper.isLogin()) {
                // While FIRST_PUSH is true, which is the default when it was never saved, a tips
                // dialog comes before the permission request, and only its confirm button
                // continues to pushQX.
                if (SessionUtils.getBoolean("FIRST_PUSH", true)) {
                    var dialog = TipsDialog.newInstance(1, AppHelper.getString(R.string.tips_1),
                            object : TipsDialog.OnClickListener {
                                override fun onYes() {
                                    pushQX()
                                }
                            })
                    dialog.show(supportFragmentManager, "TipsDialog")
                } else {
                    pushQX()
                }
            }
        }
    }

    fun pushQX() {
        // Only the granted callback is handled, so PushActivity opens only when permission is
        // reported as held.
        VideoPermissionX.requestPushPermissions(this, object : VideoPermissionX.OnClickListener {
            override fun onHasPermission() {
                ARouter.to(PushActivity::class.java)
            }
        })
    }

    private fun changeTab(tab: Int) {
        val fragmentManager = supportFragmentManager
        val transaction = fragmentManager.beginTransaction()

        // Everything is hidden and both tabs are reset to the plain icon and black text first, so
        // only the selected tab ends up visible and highlighted.
        hideFragment(transaction)

        mDataBind.ivHome.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_home))
        mDataBind.tvHome.setTextColor(Color.parseColor("#000000"))

        mDataBind.ivMine.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_mine))
        mDataBind.tvMine.setTextColor(Color.parseColor("#000000"))

        when (tab) {
            0 -> {
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                    // The tag matches the lookup in initData, which lets a recreated activity
                    // reuse this instance.
                    transaction.add(R.id.fl_layout, homeFragment!!, "home")
                } else {
                    transaction.show(homeFragment!!)
                }
                mDataBind.ivHome.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_home_1))
                mDataBind.tvHome.setTextColor(Color.parseColor("#1296db"))
            }

            1 -> {

                if (mineFragment == null) {
                    mineFragment = MineFragment()
                    transaction.add(R.id.fl_layout, mineFragment!!, "mine")
                } else {
                    transaction.show(mineFragment!!)
                }
                // Called every time the Mine tab is selected, whether the fragment was just
                // created or only shown.
                mineFragment!!.onNotify()

                mDataBind.ivMine.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_mine_1))
                mDataBind.tvMine.setTextColor(Color.parseColor("#1296db"))

            }
        }

        // The hide, add or show steps and the highlight all belong to this one commit, which the
        // manager applies asynchronously.
        transaction.commit()
    }

    private fun hideFragment(transaction: FragmentTransaction) {

        if (homeFragment != null) {
            transaction.hide(homeFragment!!)
        }

        if (mineFragment != null) {
            transaction.hide(mineFragment!!)
        }
    }

    override fun onBackPressed() {
        // The activity finishes only through the callback given to DoubleClickUtil, with a 2000 ms
        // window and the shown message.
        DoubleClickUtil.checkDoubleClick(2000, "再按一次退出程序") {
            finish()
        }
    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        // The base class handles the message first, and tags other than these two are ignored
        // here.
        when (message.messageTag) {
            "EVENT_MINE_HIDE_H" -> mDataBind.viewMsg.post {
                // The indicator is hidden and then shown only when the body is true, and the body
                // must be a Boolean or the cast throws.
                mDataBind.viewMsg.gone()
                if (message.messageBody as Boolean) mDataBind.viewMsg.visible()
            }
            "QIE_HOT_LIST" -> {
                // After 500 ms the home tab is selected and the home fragment is told to switch to
                // its tab at index 1, and the safe call skips that when the fragment is still
                // null.
                mDataBind.viewMsg.postDelayed({
                    changeTab(0)
                    homeFragment?.switchTab(1)
                }, 500)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The audio player is stopped only once the agreement has been accepted (FIRST_SET false).
        if (!SessionUtils.getBoolean("FIRST_SET", true)) AudioPlayer.getInstance().stopPlay()
    }
}
