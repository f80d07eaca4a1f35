/*
 * A hold-to-talk voice recorder panel. A touch down on the microphone icon shows the recording
 * layout, checks RECORD_AUDIO, starts a 15-second countdown and starts AudioPlayer recording.
 * Dragging onto the cancel icon marks the gesture as cancelled. Release is handled 300 ms later:
 * it stops the timer and recorder, and emits a SendVoice through voicePanel only if the gesture
 * was not cancelled and recordComplete set isRecorded. The flags isVoicePressed, isSelectClear,
 * isVibrateArmed and isRecorded carry the state between the touch handlers, the recorder callback
 * and the delayed release.
 */
package cn.xz.hl.widget

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.CountDownTimer
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import cn.xz.hl.R
import cn.xz.hl.bean.SendVoice
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.VibratorUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.invisible
import cn.xz.hl.util.visible
import com.airbnb.lottie.LottieAnimationView
import com.permissionx.guolindev.PermissionX

//语音控件
class VoicePanelView(context:Context, attrs:AttributeSet?) : ConstraintLayout(context,attrs){


    /**
     * The JvmName gives this getter a different JVM name so it does not clash with getVoicePanel()
     * below.
     */
    @get:JvmName("voicePanel") val voicePanel by lazy {
        MutableLiveData<SendVoice>()
    }
    /**
     * Read-only view for observers, fed only by sendVoice.
     */
    fun getVoicePanel(): LiveData<SendVoice?> = voicePanel

    /**
     * 语音录制时长
     */
    private val recordTime = 15

    /**
     * 语音时长
     */
    private var voiceTime = 0

    /**
     * 语音控制器
     */
    private var mCountDownTimer: CountDownTimer? = null


    //未曾取消事件
    private var isSelectClear = true

    /**
     * The hold-to-talk icon; its bounds are the hit area for ACTION_DOWN, and its image shows the
     * send or cancel state.
     */
    private var ivVoiceState: ImageView? = null

    private var ivDown:LottieAnimationView? = null

    /**
     * The cancel target whose bounds onActionMove tests.
     */
    private var ivVoiceDownClear:ImageView? = null



    private var tvVoiceNoDown:TextView? = null

    private var tvVoiceDown:TextView? = null

    private var tvVoiceDownTime:TextView? = null


    private var lcDownLayout:ConstraintLayout? =  null


    /**
     * Set by a down on the icon and cleared by the delayed release; it gates onActionMove.
     */
    private var isVoicePressed = false
    /**
     * Makes the 80 ms vibration fire once per entry into the cancel area; it is re-armed on
     * leaving the area and on release.
     */
    private var isVibrateArmed = false

    /**
     * True only after a successful recording of at least 1000 ms; it is reset after each release.
     */
    private var isRecorded = false



    init {

        // Children are inflated and listeners set only when attrs is non-null; otherwise every
        // child reference stays null and touches are ignored.
        if (attrs != null) {
            val view = LayoutInflater.from(context).inflate(R.layout.panel_view_voice,this,true)

            ivVoiceState = view.findViewById(R.id.iv_voice_state)

            ivDown = view.findViewById(R.id.iv_donw)

            ivVoiceDownClear = view.findViewById(R.id.iv_voice_down_clear)

            tvVoiceNoDown = view.findViewById(R.id.tv_voice_no_down)
            tvVoiceDown = view.findViewById(R.id.tv_voice_down)
            tvVoiceDownTime = view.findViewById(R.id.tv_voice_down_time)

            lcDownLayout = view.findViewById(R.id.lc_down_layout)

            initListener()
            // The timer must exist before isDown calls mCountDownTimer!!.start().
            setTime()

        }

    }

    private fun setTime() {
        mCountDownTimer = object : CountDownTimer(recordTime * 1000L,1000) {
            override fun onTick(millisUntilFinished: Long) {

                // Elapsed time is total minus remaining, truncated: with 12400 ms remaining, 15000
                // - 12400 = 2600, giving 2 and "00:02".
                val elapsed = toWholeSeconds(recordTime * 1000 - millisUntilFinished)
                val str = if (elapsed < 10) {
                    "00:0$elapsed"
                } else {
                    "00:$elapsed"
                }
                tvVoiceDownTime?.text = str

                // Each tick also calls sampleVolume on the shared AudioPlayer.
                AudioPlayer.getInstance().sampleVolume()
            }


            // Nothing happens at the end of the countdown; the recording length is bounded by
            // recordTime passed to startRecord.
            override fun onFinish() {
            }
        }
    }

    private fun initListener() {
        // Returning true consumes every event, so MOVE and UP keep arriving after DOWN.
        setOnTouchListener { v, event ->
            when (event?.action) {
                // CANCEL is handled like UP, so an interrupted gesture still stops recording.
                MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL->{
                    isUp()
                }
                MotionEvent.ACTION_DOWN->{
                    isDown(event.x.toInt(),event.y.toInt())
                }

                MotionEvent.ACTION_MOVE->{
                    // Every move recomputes the flag, so sliding back out of the cancel area
                    // before release undoes the cancel.
                    isSelectClear = onActionMove(event.x.toInt(),event.y.toInt())
                }
            }
            true
        }
    }

    /**
     * 是否按下了声音
     */
    private fun isDown(x: Int, y: Int) {
        // The hit test is strict and compares event coordinates with the icon's parent-relative
        // bounds.
        if (x > ivVoiceState!!.left
            &&
            x < ivVoiceState!!.right
            &&
            y > ivVoiceState!!.top
            &&
            y < ivVoiceState!!.bottom
        ) {
            // The UI switches to the recording state even when the permission is still missing.
            isVoicePressed = true
            tvVoiceNoDown?.gone()
            ivVoiceDownClear?.visible()

            lcDownLayout?.visible()

            ivDown?.setAnimation("lottie/lot_audio.json")
            ivDown?.playAnimation()

            //录音权限判断
            if (ContextCompat.checkSelfPermission(
                    context!!,
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // Without permission the request is only made; nothing is recorded, so the user
                // must press again after granting it.
                requestPermission()
            } else {

                isVibrateArmed = true
                // False marks an active, uncancelled recording.
                isSelectClear = false

                //开始语音录制
                mCountDownTimer!!.start()
                VibratorUtil.vibrate(100,context)
                //停止播放
                AudioPlayer.getInstance().stopPlay()
                AudioPlayer.getInstance().startRecord(object : AudioPlayer.Callback{
                    override fun onCompletion(success: Boolean?) {
                        // When the gesture was cancelled, recordComplete is skipped and isRecorded
                        // stays false.
                        if (!isSelectClear){
                            Log.e("TAG", "onCompletion: 23456789" )
                            //录制完成
                            recordComplete(success!!)
                        }
                    }
                },recordTime)
            }

        }
    }

    /**
     * 是否上滑取消
     */
    private fun onActionMove(x: Int, y: Int): Boolean {
        if (isVoicePressed) {
            // Inside the cancel icon the method returns true, which sets isSelectClear and so
            // cancels the send.
            if (x > ivVoiceDownClear!!.left && x < ivVoiceDownClear!!.right && y > ivVoiceDownClear!!.top && y < ivVoiceDownClear!!.bottom) {
                if (isVibrateArmed) {
                    isVibrateArmed = false
                    VibratorUtil.vibrate(80,context)
                }
                //松开手指取消发送
                tvVoiceDown?.text = AppHelper.getString(R.string.release_to_cancel)
                ivVoiceDownClear?.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_voice_no_down))
                ivVoiceState?.setImageDrawable(AppHelper.getDrawable(R.mipmap.chat_voice_up))
                return true
            } else {
                isVibrateArmed = true
                tvVoiceDown?.text = context.resources.getString(R.string.release_to_send)
                ivVoiceDownClear?.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_voice_down))
                ivVoiceState?.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_chat_voice_selected))
            }
        }
        // With no press on the icon, moves report not cancelled.
        return false
    }


    //权限相关
    private fun requestPermission() {
        // The view's context must be a FragmentActivity, or this cast throws.
        PermissionX.init(context as FragmentActivity)
            .permissions(Manifest.permission.RECORD_AUDIO)
            .request { allGranted, _, deniedList ->
                if (allGranted) {
                    Log.e("获取权限成功","===")
                } else {
                    ToastUtil.show("These permissions are denied: $deniedList")
                }
            }
    }

    /**
     * Integer division truncates, and the format/parse round trip returns the same number: 2600
     * gives 2.
     */
    fun toWholeSeconds(timeInMillis: Long): Int {
        val zs = timeInMillis / 1000
        val date = String.format("%d", zs)
        return date.toString().toInt()
    }


    /**
     * 离开后语音
     */
    private fun isUp() {
        // Runs 300 ms after release; isRecorded is seen only if the recorder callback has already
        // run by then.
        ivVoiceDownClear?.postDelayed({
            ivVoiceDownClear?.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_voice_down))
            ivVoiceState?.setImageDrawable(AppHelper.getDrawable(R.mipmap.icon_chat_voice_normal))
            mCountDownTimer!!.cancel()
            AudioPlayer.getInstance().stopRecord()
            isVibrateArmed = true
            isVoicePressed = false
            // A send needs both no cancel and a completed recording flagged by recordComplete.
            if (!isSelectClear && isRecorded) {
                tvVoiceNoDown?.visible()
                ivVoiceDownClear?.invisible()
                lcDownLayout?.invisible()
                // A peak level of zero or below is treated as silence, so a toast is shown instead
                // of sending.
                if (AudioPlayer.getInstance().maxDb <= 0) {
                    ToastUtil.show(AppHelper.getString(R.string.send_video_little))
                } else {
                    //发送语音
                    val path: String? = AudioPlayer.getInstance().getPath()
                    sendVoice(path!!)
                }
            } else {
                //取消语音
                tvVoiceDownTime?.text = "00:00"

                lcDownLayout?.invisible()
                ivVoiceDownClear?.invisible()
                tvVoiceNoDown?.visible()
            }
            // Both flags are reset so the next gesture starts uncancelled and unrecorded.
            isSelectClear = true
            isRecorded = false
        }, 300)

    }

    /**
     * voiceTime comes from the last recordComplete.
     */
    private fun sendVoice(path: String) {
        val sendVoice = SendVoice(path,voiceTime)
        voicePanel.value = sendVoice
    }

    //录制完成
    private fun recordComplete(success: Boolean) {

        //获取音频时长
        val duration: Int = AudioPlayer.getInstance().getDuration()
        // Under one second is rejected, leaving isRecorded false so release does not send.
        if (duration < 1000) {
            ToastUtil.show(AppHelper.getString(R.string.time_d))
            // Returning here leaves isRecorded false, so release does not send.
            return
        }
        // A failed recording is not sent on release either.
        isRecorded = success

        // A failure still updates the time display below.
        if (!success) {
            ToastUtil.show(AppHelper.getString(R.string.lz_sbl))
        }
        // Whole seconds are truncated: 4700 ms gives 4 and "00:04".
        val seconds = duration / 1000

        val str = if (seconds < 10) {
            "00:0$seconds"
        } else {
            "00:$seconds"
        }
        voiceTime = seconds

        tvVoiceDownTime?.text = str

    }

}
