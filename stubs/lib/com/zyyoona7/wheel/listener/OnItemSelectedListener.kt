// Stands in for com.zyyoona7.wheel.listener.OnItemSelectedListener (WheelView 2.x, not served by
// any registry here): told which item a WheelView settled on.
package com.zyyoona7.wheel.listener

import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter

interface OnItemSelectedListener {
    fun onItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, position: Int)
}
