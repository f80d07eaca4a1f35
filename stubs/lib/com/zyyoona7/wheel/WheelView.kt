// Stands in for com.zyyoona7.wheel.WheelView (WheelView 2.x, not served by any registry here),
// with only the members the app calls: a vertical list of text items that is dragged by touch; on
// release it settles on the item nearest the middle row and reports it to the listener.
package com.zyyoona7.wheel

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter
import com.zyyoona7.wheel.listener.OnItemSelectedListener
import kotlin.math.roundToInt

class WheelView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }
    private var listener: OnItemSelectedListener? = null
    private var selectedPosition = 0
    // How far the list is dragged up, in px; item i sits in the middle row at i * itemHeight.
    private var offsetY = 0f
    private var lastY = 0f

    // Text size in px. The app both assigns the property and calls setTextSize(), so the
    // property's setter has another JVM name.
    @set:JvmName("updateTextSize")
    var textSize = 48
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    fun setTextSize(size: Int) {
        textSize = size
    }

    // A new adapter starts at its first item. As with textSize, both forms are used by the app.
    @set:JvmName("updateAdapter")
    var adapter: ArrayWheelAdapter<*>? = null
        set(value) {
            field = value
            selectedPosition = 0
            offsetY = 0f
            invalidate()
        }

    fun setAdapter(adapter: ArrayWheelAdapter<*>?) {
        this.adapter = adapter
    }

    val selectedItem: Any?
        get() = adapter?.data?.getOrNull(selectedPosition)

    fun setOnItemSelectedListener(listener: OnItemSelectedListener) {
        this.listener = listener
    }

    private val itemHeight: Float
        get() = textSize * 1.8f

    private val count: Int
        get() = adapter?.data?.size ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Five rows: the selected one in the middle, two above and two below.
        setMeasuredDimension(
            getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
            resolveSize((itemHeight * 5).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerY = height / 2f
        paint.color = Color.parseColor("#E5E5E5")
        canvas.drawLine(0f, centerY - itemHeight / 2, width.toFloat(), centerY - itemHeight / 2, paint)
        canvas.drawLine(0f, centerY + itemHeight / 2, width.toFloat(), centerY + itemHeight / 2, paint)
        paint.textSize = textSize.toFloat()
        val middle = (offsetY / itemHeight).roundToInt()
        for (i in 0 until count) {
            val y = centerY + i * itemHeight - offsetY
            if (y < -itemHeight || y > height + itemHeight) continue
            paint.color = if (i == middle) Color.parseColor("#000000") else Color.parseColor("#999999")
            canvas.drawText(adapter!!.data[i].toString(), width / 2f, y - (paint.ascent() + paint.descent()) / 2, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastY = event.y
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                offsetY = (offsetY + lastY - event.y).coerceIn(0f, maxOf(0, count - 1) * itemHeight)
                lastY = event.y
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                selectedPosition = (offsetY / itemHeight).roundToInt()
                offsetY = selectedPosition * itemHeight
                invalidate()
                val a = adapter
                if (a != null && count > 0) listener?.onItemSelected(this, a, selectedPosition)
            }
        }
        return true
    }
}
