package cn.xz.hl.bean

/**
 * One EventBus event: messageTag names it, messageBody carries its value (Boolean, Int, String,
 * UPWorkData or null), cast back by the receiver.
 */
data class EventBusMessage(val messageTag: String, val messageBody: Any?)
