package cn.xz.hl.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring that fills as it counts: startView(max) counts from 0 up to max over three seconds, draws
 * the counted share of the ring and calls back with each new value (on the UI thread).
 */
class StartYuanView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 8 * resources.displayMetrics.density
        strokeCap = Paint.Cap.ROUND
    }
    private val rect = RectF()
    private var max = 100
    private var progress = 0

    fun startView(max: Int, listener: (Int) -> Unit) {
        this.max = max
        val animator = ValueAnimator.ofInt(0, max)
        animator.duration = 3000
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            // Frames can repeat a value; each value is reported once.
            if (value != progress) {
                progress = value
                invalidate()
                listener(value)
            }
        }
        animator.start()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The ring is a circle centred in the view, as wide as its shorter side.
        val radius = (minOf(width, height) - paint.strokeWidth) / 2
        rect.set(width / 2f - radius, height / 2f - radius, width / 2f + radius, height / 2f + radius)
        paint.color = Color.parseColor("#E5E5E5")
        canvas.drawArc(rect, 0f, 360f, false, paint)
        paint.color = Color.parseColor("#1296db")
        canvas.drawArc(rect, -90f, 360f * progress / max, false, paint)
    }
}
