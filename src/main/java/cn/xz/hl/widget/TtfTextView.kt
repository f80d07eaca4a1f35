/*
 * A text view that, whichever constructor is used, loads a bundled TTF from the app assets as its
 * typeface and draws its glyphs both filled and stroked.
 */
package cn.xz.hl.widget

import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class TtfTextView: AppCompatTextView {

    constructor(context: Context?) : super(context!!) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context!!,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }


    /**
     * 初始化界面
     */
    private fun init(attrs: AttributeSet?) {
        // 设置字体
        typeface = Typeface.createFromAsset(context.assets, "AlimamaFangYuanTiVF-Thin.ttf")


        // FILL_AND_STROKE with a 2 px stroke thickens each glyph outline beyond the font's own
        // weight.
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = 2F


    }


}
