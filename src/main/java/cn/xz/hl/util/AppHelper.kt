/*
 * Gathers app-wide helpers that read from BaseApplication's shared context and current activity:
 * cached version name and code, dp-to-pixel conversion, resources, screen width, a sandbox folder,
 * phone-number checks, a device id, a public IP lookup and login gating. Results that need an
 * activity, such as the width and the device id, fall back to 0 or an empty string when
 * BaseApplication.currentActivity is null. The login checks read CommonLib.userID and, when it is
 * empty, show a toast and open PhoneActivity through ARouter.
 */
package cn.xz.hl.util

import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.util.DisplayMetrics
import android.util.Log
import android.util.TypedValue
import androidx.core.content.ContextCompat
import cn.xz.hl.R
import cn.xz.hl.activity.PhoneActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.CommonLib
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID
import java.util.regex.Pattern

object AppHelper {

    /**
     * Both fields are cached after the first successful lookup; a null or empty value makes the
     * next call ask PackageManager again.
     */
    private var VERSIONNAME: String? = null
    private var VERSIONCODE: String? = null

    /**
     * 获取app版本名字
     */
    fun getAppVersionName(): String? {
        if (VERSIONNAME != null && VERSIONNAME != "")
            return VERSIONNAME
        try {
            val packageManager = BaseApplication.context.packageManager
            val packageInfo = packageManager.getPackageInfo(BaseApplication.context.packageName, 0)
            VERSIONNAME = packageInfo.versionName
            // A null or empty name is returned as "", and since it is not worth caching, later
            // calls query again.
            if (TextUtils.isEmpty(VERSIONNAME))
                return ""
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return VERSIONNAME
    }

    /**
     * 获取app版本号
     */
    fun getAppVersionCode(): String? {
        if (VERSIONCODE != null && VERSIONCODE != "")
            return VERSIONCODE
        val packageManager = BaseApplication.context.packageManager
        val packageInfo: PackageInfo
        try {
            packageInfo = packageManager.getPackageInfo(BaseApplication.context.packageName, 0)
            // From API 28 longVersionCode is used, which also carries the major version in its
            // upper 32 bits; with no major version set, a code of 42 gives "42".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                VERSIONCODE =  packageInfo.longVersionCode.toString()
            } else {
                VERSIONCODE = packageInfo.versionCode.toString()
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        return VERSIONCODE
    }

    /**
     * dp转像素
     */
    fun dp2px(dpVal: Int): Int {
        // Multiplies by the display density and truncates, so at density 2.75, 10 dp is 27.5 and
        // returns 27.
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal.toFloat(), BaseApplication.context.resources.displayMetrics
        ).toInt()
    }

    /**
     * dp转像素
     */
    @JvmStatic
    fun dp2px(dpVal: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dpVal, BaseApplication.context.resources.displayMetrics
        ).toInt()
    }

    /**
     * 获取资源图片
     */
    fun getDrawable(id: Int): Drawable? {
        return ContextCompat.getDrawable(BaseApplication.context, id)
    }

    /**
     * 获取string资源
     */
    fun getString(rId: Int): String {
        var str = ""
        try {
            // Prefers the current activity's resources and then the application's mContext; if
            // either lookup throws, the string is read once more from mContext.
            str = if (BaseApplication.currentActivity != null && BaseApplication.currentActivity!!.resources != null) {
                BaseApplication.currentActivity!!.resources.getString(rId) ?: ""
            } else {
                BaseApplication.mContext!!.resources.getString(rId)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            str = BaseApplication.mContext!!.resources.getString(rId)
        }
        return str
    }

    /**
     * 获取app当前activity的宽px
     */
    fun getAppWidth(): Int {
        val dm = DisplayMetrics()
        var width = 0
        if (BaseApplication.currentActivity != null) {
            // Width in pixels of the default display, measured through the current activity's
            // window manager.
            BaseApplication.currentActivity!!.windowManager.defaultDisplay
                .getMetrics(dm)
            width = dm.widthPixels
        }
        return width
    }

    /**
     * 获取路径
     */
    fun getSandboxPath(): String {
        val dir = File(BaseApplication.context.getExternalFilesDir("")!!.absolutePath, "Sandbox")
        // The folder lives under the app's external files directory and is created on first use;
        // the trailing separator lets callers append a file name directly.
        if (!dir.exists()) dir.mkdirs()
        return dir.absolutePath + File.separator
    }

    /**
     * 拆开收货地址"姓名-手机号-地区-详细地址"，按11位手机号定位，姓名和详细地址里也可以有"-"；不是这个格式时为null
     */
    fun splitAddress(address: String): List<String>? =
        Regex("(.*?)-(\\d{11})-(.*?)-(.*)").find(address)?.groupValues?.drop(1)

    /** 判断是否手机号  */
    fun isMobileNO(mobiles: String): Boolean {
        try {
            // Accepts exactly 11 digits that start with 1 followed by 3 to 9, so "13912345678"
            // matches while "12912345678" and "1391234567" do not.
            val p =
                Pattern.compile("^1[3-9]\\d{9}$") // 验证手机号
            val m = p.matcher(mobiles)
            return m.matches()
        } catch (ignored: Exception) {}
        return false
    }

    /**
     *  根据Settings.Secure.ANDROID_ID生成设备唯一标识，取不到时返回空串
     */
    fun getUUID(): String {
        Log.e("TAG", "initNet: 4634126332753访问权限12321321>")
        var uuid = getAndroidID()
        if (uuid.isNotEmpty()) {
            // nameUUIDFromBytes builds a name-based (MD5) UUID, so one ANDROID_ID always maps to
            // the same id: 32 hex digits once the dashes are removed, and 34 characters with the
            // prefix.
            uuid = "hl" + UUID.nameUUIDFromBytes(uuid.toByteArray()).toString().replace("-", "")
        }
        return uuid
    }

    private fun getAndroidID(): String {
        var androidID = ""
        if (BaseApplication.currentActivity != null){
            androidID = Settings.Secure.getString(BaseApplication.currentActivity!!.contentResolver, Settings.Secure.ANDROID_ID)
        }
        return androidID
    }

    /**
     * ip回调
     */
    interface GetIP{
        fun get(ip: String)
    }

    /**
     * 获取ip地址
     */
    fun getPublicIpAddress(getIP: GetIP){
        // Runs on a new thread, and the callback is invoked there, not on the main thread.
        // A failed lookup hands on an empty address, as if none were known.
        Thread {
            val url = URL("http://checkip.amazonaws.com/")
            val connection = url.openConnection() as HttpURLConnection
            connection.requestMethod = "GET"
            // Connect and read each give up after 5 seconds, and the resulting timeout lands in
            // the IOException path below.
            connection.connectTimeout = 5000
            connection.readTimeout = 5000

            val stringBuilder = StringBuilder()
            try {
                val reader = BufferedReader(InputStreamReader(connection.inputStream))
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    // Lines are joined without separators; the final trim strips any whitespace or
                    // control characters around the address.
                    stringBuilder.append(line)
                }
                reader.close()
            } catch (e: IOException) {
                stringBuilder.setLength(0)
            }
            // Also closes the reply's stream when reading it failed.
            connection.disconnect()

            getIP.get(stringBuilder.toString().trim { it <= ' ' })

        }.start()
    }

    /**
     * 是否登录
     */
    fun isLogin(): Boolean {
        val loggedIn = CommonLib.userID.isNotEmpty()
        if (!loggedIn) {
            ToastUtil.show(getString(R.string.xjx_dl))
            ARouter.to(PhoneActivity::class.java)
        }
        return loggedIn
    }

    fun isLateLogin(): Boolean {
        val loggedIn = CommonLib.userID.isNotEmpty()
        if (!loggedIn) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one, such as the main thread; the toast and navigation come 200 ms later, while
            // false is returned at once.
            Handler().postDelayed(
                {
                    ToastUtil.show(getString(R.string.xjx_dl))
                    ARouter.to(PhoneActivity::class.java)
                }, 200)
        }
        return loggedIn
    }

    /**
     *  判断是否是华为手机
     */
    fun isHW(): Boolean {
        val key = "huawei"
        // The match is exact but ignores case, so "HUAWEI" or "Huawei" counts and other
        // manufacturers do not.
        return key.equals(Build.MANUFACTURER, ignoreCase = true)
    }
}
