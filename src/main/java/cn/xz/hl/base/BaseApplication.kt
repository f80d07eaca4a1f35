/*
 * Application class that, on API 28 and above, gives each process its own WebView data directory
 * suffix taken from the process name. It stores itself in a companion field as the global context
 * and tracks activities through lifecycle callbacks. A created or resumed activity becomes the
 * current one and is held weakly. Resumed activities are also appended once to a shared list, and
 * they are removed from it when destroyed. All of this state lives in the companion object, so it
 * is read statically and stays null until onCreate has run.
 */
package cn.xz.hl.base

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.webkit.WebView
import java.lang.ref.WeakReference
import java.util.LinkedList

class BaseApplication : Application() {

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)

        if (Build.VERSION.SDK_INT >= 28) {
            // 在Android P之后 使用进程名区别WebView数据目录
            try {
                // getProcessName also needs API 28, hence its place inside the check. The suffix
                // has to be set before any WebView is used in the process, which is why it is done
                // this early.
                val processName: String = getProcessName()
                WebView.setDataDirectorySuffix(processName)
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        // Must happen before anything reads context, whose getter uses !! and throws while
        // mContext is still null.
        mContext = this
        registerActivityTracking()

    }

    private fun registerActivityTracking() {

        registerActivityLifecycleCallbacks(object :ActivityLifecycleCallbacks{
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                setCurrentActivity(activity)

            }

            override fun onActivityDestroyed(activity: Activity) {
                removeActivity(activity)
            }

            override fun onActivityStarted(activity: Activity) {

            }

            override fun onActivityResumed(activity: Activity) {
                // A resumed activity becomes current again, so after the top one finishes the
                // reference points back to the one below it. It is listed only once because
                // addActivity skips activities already present.
                setCurrentActivity(activity)
                addActivity(activity)
            }

            override fun onActivityPaused(activity: Activity) {
            }

            override fun onActivityStopped(activity: Activity) {
            }

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
            }

        })

    }

    // 传入null时只清空当前引用
    fun setCurrentActivity(activity: Activity?) {
        if (activity != null) {
            mActivityReference = WeakReference(activity)
        } else {
            mActivityReference?.clear()
        }
    }

    fun addActivity(activity: Activity?) {
        if (mActivityList == null) {
            mActivityList = LinkedList()
        }
        // The list holds each activity once, by strong reference; entries leave it only through
        // removeActivity in onActivityDestroyed.
        if (!mActivityList!!.contains(activity!!)) mActivityList!!.add(activity)
    }

    fun removeActivity(activity: Activity) {
        mActivityList?.remove(activity)
    }

    companion object{
        var mContext:Application? = null
        //获取上下文
        val context:Context @JvmName("context") get() = mContext!!
        fun getContext(): Context = context

        // 当前Activity的弱引用
        var mActivityReference: WeakReference<Activity>? = null
        /**
         * Returns null once the weakly held activity has been collected or the reference has been
         * cleared.
         */
        val currentActivity :Activity?
            @JvmName("currentActivity") get() = mActivityReference?.get()
        fun getCurrentActivity(): Activity? = currentActivity

        var mActivityList :LinkedList<Activity>? = null
        val activityList :LinkedList<Activity>?
            get() = mActivityList

    }
}
