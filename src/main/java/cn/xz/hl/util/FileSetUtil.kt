/*
 * Loads server pictures into ImageViews with Glide and shrinks images into JPEG files in the cache
 * folder. decode reads an image twice, once for its size and once sampled down. save then writes
 * it at quality 80 and reports through the OnLuBanListener on the calling thread. A local file
 * that does not decode is handed back unchanged if it exists.
 */
package cn.xz.hl.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.NetUrl
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream

object FileSetUtil {

    /**
     * 压缩回调
     */
    abstract class OnLuBanListener {
        abstract fun success(file: File)
        abstract fun error()
    }

    /**
     * 网络图片，服务器只给文件名时拼上图片地址
     */
    fun setWebPic(view: ImageView, url: String) {
        // Any url containing "http" is loaded as given; a bare name such as "a.png" becomes
        // NetUrl.PIC_URL + "a.png".
        Glide.with(view).load(if (url.contains("http")) url else NetUrl.PIC_URL + url).into(view)
    }

    /**
     * 皮肤背景图
     */
    fun setBgWebPic(view: ImageView, url: String) {
        Glide.with(view).load(if (url.contains("http")) url else NetUrl.WORK_BG_URL + url).into(view)
    }

    /**
     * 压缩相册/相机图片
     */
    fun onLuBan(uri: Uri, listener: OnLuBanListener) {
        // The stream is opened through a lambda because decode needs two fresh streams.
        save(decode { BaseApplication.context.contentResolver.openInputStream(uri) }, listener)
    }

    /**
     * 压缩本地文件，不是图片（如语音）时原文件返回
     */
    fun onLuBan(path: String, listener: OnLuBanListener) {
        val file = File(path)
        val bitmap = decode { FileInputStream(file) }
        if (bitmap != null) {
            save(bitmap, listener)
        } else if (file.exists()) {
            listener.success(file)
        } else {
            listener.error()
        }
    }

    fun getFileSizeString(file: File): String = DataCleanManager.getFormatSize(file.length())

    // 按长边不超过1280采样解码，不是图片返回null
    private fun decode(open: () -> InputStream?): Bitmap? {
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            open()?.use { BitmapFactory.decodeStream(it, null, options) }
            val side = maxOf(options.outWidth, options.outHeight)
            // Nothing decodable leaves the sizes at 0 or -1, which means not an image.
            if (side <= 0) return null
            options.inSampleSize = 1
            // A 4000-pixel long side gives sample sizes 2 then 4, stopping at 1000 pixels.
            while (side / options.inSampleSize > 1280) options.inSampleSize *= 2
            options.inJustDecodeBounds = false
            return open()?.use { BitmapFactory.decodeStream(it, null, options) }
        } catch (e: Exception) {
            e.printStackTrace()
            return null
        }
    }

    private fun save(bitmap: Bitmap?, listener: OnLuBanListener) {
        if (bitmap == null) {
            listener.error()
            return
        }
        // Written to cacheDir, so DataCleanManager.clearAllCache also removes these files.
        val file = File(BaseApplication.context.cacheDir, "luban_" + System.currentTimeMillis() + ".jpg")
        val ok = try {
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
        if (ok) listener.success(file) else listener.error()
    }
}
