/*
 * Keeps one shared media player and one recorder for voice clips, reached through getInstance.
 * Playing and recording each hold a media object plus one pending callback. Starting either stops
 * the previous one first, and finishing clears both fields before calling back, so each start
 * reports at most once. A recording goes to a new m4a file in the sandbox folder, and getPath,
 * getDuration and maxDb describe it after it stops; maxDb grows only while sampleVolume is called
 * during recording.
 */
package cn.xz.hl.util

import android.media.MediaPlayer
import android.media.MediaRecorder
import android.os.SystemClock
import kotlin.math.log10

/**
 * 全局唯一的语音播放/录制
 */
class AudioPlayer private constructor() {

    fun interface Callback {
        fun onCompletion(success: Boolean?)
    }

    companion object {
        private val player = AudioPlayer()

        fun getInstance(): AudioPlayer = player

        /**
         * 本地文件目录（以分隔符结尾）
         */
        fun getBaseFolder(): String = AppHelper.getSandboxPath()
    }

    private var mediaPlayer: MediaPlayer? = null
    private var playCallback: Callback? = null

    private var recorder: MediaRecorder? = null
    private var recordCallback: Callback? = null
    private var recordPath: String? = null
    private var recordStart = 0L
    private var recordDuration = 0

    /**
     * 本次录音的最大音量（分贝），0 表示没有声音
     */
    var maxDb = 0
        private set

    // 从开始播放到播放结束/停止都算作播放中
    val isPlaying: Boolean
        /**
         * Renamed on the JVM because this getter and the isPlaying() function would both compile
         * to isPlaying().
         */
        @JvmName("playing") get() = mediaPlayer != null

    fun isPlaying(): Boolean = isPlaying

    /**
     * 播放网络地址或本地文件，结束或失败时回调
     */
    fun startPlay(url: String, callback: Callback) {
        stopPlay()
        val p = MediaPlayer()
        // Stored before setDataSource so that a failure below still finds it in finishPlay and
        // releases it.
        mediaPlayer = p
        playCallback = callback
        try {
            p.setDataSource(url)
            p.setOnPreparedListener { it.start() }
            p.setOnCompletionListener { finishPlay(true) }
            p.setOnErrorListener { _, _, _ ->
                finishPlay(false)
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }
            p.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            finishPlay(false)
        }
    }

    fun stopPlay() {
        finishPlay(false)
    }

    private fun finishPlay(success: Boolean) {
        val p = mediaPlayer ?: return
        mediaPlayer = null
        p.release()
        val callback = playCallback
        // Cleared before the call, so a callback that starts new playback keeps its own player and
        // callback.
        playCallback = null
        callback?.onCompletion(success)
    }

    /**
     * 录音（AAC/m4a），最长 maxSeconds 秒，结束时回调
     */
    fun startRecord(callback: Callback, maxSeconds: Int) {
        stopRecord()
        val path = getBaseFolder() + System.currentTimeMillis() + ".m4a"
        recordPath = path
        recordDuration = 0
        maxDb = 0
        recordCallback = callback
        val r = MediaRecorder()
        recorder = r
        try {
            r.setAudioSource(MediaRecorder.AudioSource.MIC)
            r.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            r.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            r.setOutputFile(path)
            r.setMaxDuration(maxSeconds * 1000)
            r.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) stopRecord()
            }
            r.prepare()
            r.start()
            recordStart = SystemClock.elapsedRealtime()
        } catch (e: Exception) {
            e.printStackTrace()
            // The recorder is released here and the callback is told directly, because stopRecord
            // would return early on the null recorder.
            recorder = null
            r.release()
            recordCallback = null
            callback.onCompletion(false)
        }
    }

    /**
     * 停止录音，在返回前回调结果
     */
    fun stopRecord() {
        val r = recorder ?: return
        recorder = null
        // Milliseconds, not seconds: started at 10000 and stopped at 13500 gives 3500.
        recordDuration = (SystemClock.elapsedRealtime() - recordStart).toInt()
        val success = try {
            r.stop()
            true
        } catch (e: Exception) {
            false
        }
        r.release()
        val callback = recordCallback
        recordCallback = null
        callback?.onCompletion(success)
    }

    /**
     * 取样当前音量，更新 maxDb
     */
    fun sampleVolume() {
        // maxAmplitude is the peak since the previous read, so regular sampling catches the
        // loudest moment; nothing happens when not recording.
        val amplitude = recorder?.maxAmplitude ?: return
        if (amplitude > 1) {
            // An amplitude of 1000 gives 20 × 3 = 60 dB; values of 1 or less would give 0 or below
            // and are skipped.
            maxDb = maxOf(maxDb, (20 * log10(amplitude.toDouble())).toInt())
        }
    }

    fun getPath(): String? = recordPath

    fun getDuration(): Int = recordDuration
}
