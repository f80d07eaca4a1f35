package cn.xz.hl.bean

import java.io.Serializable

/**
 * One finished recording: its local file and its length in whole seconds.
 */
data class SendVoice(var filePath: String? = "", var duration: Int? = 0) : Serializable
