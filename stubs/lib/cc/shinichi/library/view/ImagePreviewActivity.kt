// Stands in for the preview screen of cc.shinichi.library (BigImageViewer, not served by any
// registry here): the pictures ImagePreview.start() passes, full screen on black, one page each,
// swiped sideways, loaded with Glide; a tap or back closes it.
package cc.shinichi.library.view

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide

class ImagePreviewActivity : Activity() {

    companion object {
        const val IMAGES = "images"
        const val INDEX = "index"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val images = intent.getStringArrayListExtra(IMAGES) ?: arrayListOf()
        val pager = ViewPager(this)
        pager.setBackgroundColor(Color.BLACK)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = images.size

            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val imageView = ImageView(this@ImagePreviewActivity)
                imageView.setOnClickListener { finish() }
                Glide.with(this@ImagePreviewActivity).load(images[position]).into(imageView)
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return imageView
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                container.removeView(`object` as View)
            }
        }
        pager.currentItem = intent.getIntExtra(INDEX, 0)
        setContentView(pager)
    }
}
