package cn.xz.hl.util

import android.os.SystemClock

/**
 * 快速点击的个数来填充数组，如果点击间隔小于规定的时间，则认为是双击
 */
object DoubleClickUtil {

    private var clickTimes = LongArray(2)

    /**
     * 判断最近两次点击是否在time毫秒之内
     */
    private fun isOnDoubleClick(time: Int = 1500): Boolean {
        // Slot 0 holds the previous click, slot 1 now; clicks at 1000 and 2000 ms with time 1500
        // count as double.
        System.arraycopy(clickTimes, 1, clickTimes, 0, clickTimes.size - 1)
        // 获得系统自开机到当前所经历的毫秒数
        clickTimes[clickTimes.size - 1] = SystemClock.uptimeMillis()

        return clickTimes[0] >= (SystemClock.uptimeMillis() - time)
    }

    fun checkDoubleClick(time: Int = 1500, msg: String, block: () -> Unit = { }) {
        // block runs only on the second click within time; the clicks are then forgotten, so a third
        // one starts afresh.
        if (isOnDoubleClick(time)) {
            clickTimes = LongArray(2)
            block()
        }
    }
}
