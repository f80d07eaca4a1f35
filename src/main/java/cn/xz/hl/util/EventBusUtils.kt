/*
 * Wraps EventBus's default bus for EventBusMessage events; register skips subscribers already
 * registered, since EventBus refuses a second registration of the same one.
 */
package cn.xz.hl.util

import cn.xz.hl.bean.EventBusMessage
import org.greenrobot.eventbus.EventBus

object EventBusUtils {

    // 弹窗重建视图时会再次调用，已注册的不再注册
    fun register(subscriber: Any) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber)
        }
    }

    fun unRegister(subscriber: Any) {
        EventBus.getDefault().unregister(subscriber)
    }

    fun postEvent(message: EventBusMessage) {
        EventBus.getDefault().post(message)
    }
}
