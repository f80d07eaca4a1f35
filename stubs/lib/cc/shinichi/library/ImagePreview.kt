// Stands in for cc.shinichi.library.ImagePreview (BigImageViewer, not served by any registry
// here), with only the builder calls util/BigImageViewPagerUtils.kt makes: collect the pictures and
// the first index, then start() opens ImagePreviewActivity on them.
package cc.shinichi.library

import android.app.Activity
import android.content.Intent
import cc.shinichi.library.view.ImagePreviewActivity

class ImagePreview {

    companion object {
        // A fresh builder each time; the app calls it from worker threads.
        @JvmStatic
        fun getInstance(): ImagePreview = ImagePreview()
    }

    private var activity: Activity? = null
    private var index = 0
    private var imageList = ArrayList<String>()

    fun setContext(activity: Activity): ImagePreview {
        this.activity = activity
        return this
    }

    fun setIndex(index: Int): ImagePreview {
        this.index = index
        return this
    }

    fun setImageList(imageList: MutableList<String>): ImagePreview {
        this.imageList = ArrayList(imageList)
        return this
    }

    fun setImage(image: String): ImagePreview {
        imageList = arrayListOf(image)
        return this
    }

    // The preview screen has no download or close button (a tap or back closes it), so these
    // two settings have nothing to switch.
    fun setShowDownButton(show: Boolean): ImagePreview = this

    fun setShowCloseButton(show: Boolean): ImagePreview = this

    fun start() {
        val a = activity ?: return
        val intent = Intent(a, ImagePreviewActivity::class.java)
        intent.putStringArrayListExtra(ImagePreviewActivity.IMAGES, imageList)
        intent.putExtra(ImagePreviewActivity.INDEX, index)
        // The app calls start() from a worker thread.
        a.runOnUiThread { a.startActivity(intent) }
    }
}
