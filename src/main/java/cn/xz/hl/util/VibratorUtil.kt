/*
 * Gives simple device feedback: a vibration of a given length, or one play of the default
 * notification sound.
 */
package cn.xz.hl.util

import android.content.Context
import android.media.RingtoneManager
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator

object VibratorUtil {
    /**
     * 震动
     * @param milliseconds 震动时长 毫秒
     * @param context 上下文
     */
    fun vibrate(milliseconds: Long,context: Context){
        //获取震动服务 系统级服务
        val vibrator: Vibrator? = context.getSystemService(Context.VIBRATOR_SERVICE) as? Vibrator
        //判断SDK版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            // From API 26, a one-shot effect at default amplitude is used; older versions take the
            // duration directly. A null vibrator means nothing happens.
            vibrator?.vibrate(
                VibrationEffect.createOneShot(milliseconds,
                    VibrationEffect.DEFAULT_AMPLITUDE))
        }else{
            vibrator?.vibrate(milliseconds)
        }
    }
    fun ringNotify(context: Context){
        val notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val ringtone = RingtoneManager.getRingtone(context, notification)
        ringtone.play()
    }
}
