/*
 * Opens ImagePreview's full-screen viewer with the download and close buttons hidden, either on a
 * list of URLs from a given index or on a single image shown over the current activity. Each call
 * builds and starts the preview on a new thread. The try blocks only wrap creating and starting
 * that thread.
 */
package cn.xz.hl.util

import android.app.Activity
import cc.shinichi.library.ImagePreview
import cn.xz.hl.base.BaseApplication

object BigImageViewPagerUtils {

    /**
     * 查看大图
     */
    fun toShow(imageUrls: MutableList<String>, activity: Activity) {
        try {
            object : Thread() {
                override fun run() {
                    ImagePreview
                        .getInstance()
                        .setContext(activity)
                        .setIndex(0)//序列加载 从第0项开始
                        .setImageList(imageUrls)
                        .setShowDownButton(false)//是否显示下载按钮
                        .setShowCloseButton(false)//是否显示关闭按钮
                        .start()
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 查看大图
     */
    fun toShow(imageUrl: String?) {
        // Nothing is shown for a null or empty URL, or when no activity is current.
        if (imageUrl == null || imageUrl.isEmpty() || BaseApplication.currentActivity == null) return

        try {
            object : Thread() {
                override fun run() {
                    // Any URL without "http" in it is treated as a relative path and prefixed with
                    // the fixed image server base; "https" URLs also contain "http" and are left
                    // as they are.
                    val url = if (!imageUrl.contains("http")){
                        "http://images.example:10001/"+imageUrl
                    }else imageUrl
                    ImagePreview
                        .getInstance()
                        .setContext(BaseApplication.currentActivity!!)
                        .setIndex(0)//序列加载 从第0项开始
                        .setShowDownButton(false)//是否显示下载按钮
                        .setShowCloseButton(false)//是否显示关闭按钮
                        .setImage(url)
                        .start()
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 查看大图
     */
    fun toShow(imageUrls: MutableList<String>, activity: Activity, index: Int) {
        try {
            // An index past the end shows nothing: with three URLs, index 1 opens on the second
            // image and index 3 does nothing.
            if (index < imageUrls.size) object : Thread() {
                override fun run() {
                    ImagePreview
                        .getInstance()
                        .setContext(activity)
                        .setIndex(index)//序列加载 从第index项开始
                        .setImageList(imageUrls)
                        .setShowDownButton(false)//是否显示下载按钮
                        .setShowCloseButton(false)//是否显示关闭按钮
                        .start()
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
