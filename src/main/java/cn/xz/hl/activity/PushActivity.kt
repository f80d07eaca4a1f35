/*
 * Builds a post from text, an optional photo and an optional recorded voice clip, then uploads it
 * as a chain. The voice file is compressed and uploaded first, then the photo, and last a JSON
 * record that names both uploaded files. The location label and the skin list load when the screen
 * starts. The chosen skin lives in the static SkinActivity.mSkinSelect: onResume reads it to label
 * the skin row, and onDestroy clears it. The setPush flag blocks a second publish while a chain
 * runs; errorInit clears it, deletes the local voice and photo files and resets the screen so the
 * user starts over.
 */
package cn.xz.hl.activity

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import androidx.lifecycle.LiveData
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.SendVoice
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.bean.WorkForm
import cn.xz.hl.databinding.ActivityPushBinding
import cn.xz.hl.dialog.PhotoDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.DeleteUtils
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.LocationUtils
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.VideoPermissionX
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import com.bumptech.glide.Glide
import com.google.gson.Gson
import java.io.File
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class PushActivity :
    BaseActivity<ActivityPushBinding>(R.layout.activity_push) {

    /**
     * Only read in onActivityResult under cameraRequestCode; nothing in this class assigns it.
     */
    private var mCameraTempUri: Uri? = null
    /**
     * MediaStore row created just before the camera launches; onActivityResult hands it to setPic
     * when the capture succeeds.
     */
    private var mCameraTempUri7: Uri? = null
    /**
     * Clip length from the voice panel, sent with the work record; errorInit resets it to 0.
     */
    private var mVTime = 0
    /**
     * Compressed photo produced by setPic; when non-null, the publish chain includes an image
     * upload.
     */
    private var picFile: File? = null
    /**
     * True from the first publish tap until errorInit runs, so extra taps during an upload are
     * ignored.
     */
    private var setPush = false
    /**
     * Local path of the recorded clip; when non-empty, publishing starts with the voice branch.
     */
    private var mUrl = ""
    private val cameraRequestCode7 = 1008607
    private val cameraRequestCode = 10086
    private val pickRequestCode = 10010
    /**
     * Server file names generated at upload time; they stay empty when that media is absent, and
     * upWork sends them as they are.
     */
    private var mPicUrl = ""
    private var mVoiceUrl = ""
    /**
     * Skin entries from the server; whether it is empty decides the row's visibility, its label
     * and whether tapping opens SkinActivity.
     */
    private val mSkin = arrayListOf<String>()
    override fun initData() {
        initLocal()
        initSkin()
        sendVoice()
    }

    /**
     * Posted to the label so the lookup runs once the view is attached; with no location the label
     * shows a fixed placeholder, and that text is what gets published.
     */
    private fun initLocal() {
        mDataBind.tvLocal.post {
            val location = LocationUtils.getLocation()
            if (location != null) {
                mDataBind.tvLocal.post {
                    val address = LocationUtils.getAddress(location)
                    mDataBind.tvLocal.text = address
                }
            } else {
                mDataBind.tvLocal.text = "未知星球"
            }
        }
    }

    /**
     * Fetches the user's skins as one string, which StarUtil splits into mSkin; failure or empty
     * data leaves the row as the layout defines it.
     */
    private fun initSkin() {
        OkHttpUtil.toPost("http://api.example:9999/userData/getUserSkin",
            FormBody.Builder().add("code", CommonLib.userID).build(),
            object : OkHttpUtil.RequestSuccess<SetNewUser?> {
                override fun success(result: SetNewUser?) {
                    if (result != null) {
                        val data = result.data
                        if (data != null && data.isNotEmpty()) {
                            mSkin.addAll(StarUtil.getStringToArray(data))
                            if (mSkin.isNotEmpty()) {
                                // Posted to the view so the visibility change runs on its UI
                                // thread.
                                mDataBind.llcSkin.post {
                                    mDataBind.llcSkin.visible()
                                }
                            }
                        }
                    }
                }

                override fun error() {

                }
            }, SetNewUser::class.java)
    }

    /**
     * Each recording with a non-empty path replaces the previous one; for example a duration of 7
     * sets mVTime to 7 and shows "7S".
     */
    private fun sendVoice() {
        val voicePanelModel: LiveData<SendVoice?> = mDataBind.vvPlay.getVoicePanel()
        voicePanelModel.observe(this) { sendVoice ->
            if (sendVoice != null) {
                if (sendVoice.filePath != null && sendVoice.filePath!!.isNotEmpty()) {
                    mDataBind.tvPlay.visible()
                    mUrl = sendVoice.filePath!!
                    mVTime = sendVoice.duration!!
                    mDataBind.tvNum.text = sendVoice.duration.toString() + "S"
                }
            }
        }
    }

    /**
     * Runs again on returning from SkinActivity, so the label switches to the highlighted text and
     * colour only when skins exist and a selection has been made.
     */
    override fun onResume() {
        super.onResume()
        var skinColor = "#999999"
        var skinText = AppHelper.getString(R.string.cl_pf)
        if (mSkin.isNotEmpty()){
            if (SkinActivity.mSkinSelect != ""){
                skinText = AppHelper.getString(R.string.y_cl_pf)
                skinColor = "#1296db"
            }
        }
        mDataBind.tvSPf.text = skinText
        mDataBind.tvSPf.setTextColor(Color.parseColor(skinColor))
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        // Taps are ignored while audio is already playing or before anything is recorded; the
        // completion callback hides the animation and restores the icon.
        mDataBind.tvPlay.setOnClickListener {
            if (!AudioPlayer.getInstance().isPlaying) {
                if (mUrl.isNotEmpty()) {
                    mDataBind.lavP.visible()
                    mDataBind.lavP.playAnimation()
                    mDataBind.ivB.gone()
                    AudioPlayer.getInstance().startPlay(mUrl) {
                        mDataBind.lavP.post {
                            mDataBind.lavP.gone()
                            mDataBind.lavP.cancelAnimation()
                            mDataBind.ivB.visible()
                        }
                    }
                }
            }
        }
        mDataBind.cvPublishPic.setOnClickListener {
            VideoPermissionX.changeHead(this, object : VideoPermissionX.OnClickListener {
                override fun onHasPermission() {
                    val dialog = PhotoDialog.newInstance(object : PhotoDialog.OnClickListener {
                        override fun onPZ() {
                            // Timestamp-based name; openCamera only logs it, because the capture
                            // goes to a MediaStore Uri instead.
                            val picPath = AudioPlayer.getBaseFolder() + System.currentTimeMillis() + ".png"
                            openCamera(picPath)
                        }

                        override fun onTK() {
                            val intent = Intent(Intent.ACTION_PICK)
                            intent.setDataAndType(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                "image/*"
                            )
                            // The chosen image's Uri comes back in onActivityResult under
                            // pickRequestCode.
                            startActivityForResult(intent, pickRequestCode)
                        }

                    })
                    dialog.show(supportFragmentManager, "PhotoDialog111")
                }

            })
        }
        mDataBind.viewPush.setOnClickListener {
            Log.e("TAG", "initEvent: 124424214--->${SkinActivity.mSkinSelect}", )
            val text = mDataBind.etInput.text.toString()
            // Publishing needs at least one of a photo, a recording or some text.
            if (picFile == null && mUrl.isEmpty() && text.isEmpty()) {
                ToastUtil.show(AppHelper.getString(R.string.msg_push1))
                return@setOnClickListener
            } else {
                if (setPush) return@setOnClickListener
                setPush = true
                // The chain always runs voice, then photo, then record, and skips any step whose
                // media is absent.
                if (mUrl.isNotEmpty()) {
                    initLB()
                } else {
                    if (picFile != null) {
                        upPic()
                    } else {
                        upWork()
                    }
                }
            }
        }
        mDataBind.llcSkin.setOnClickListener {
            if (mSkin.isNotEmpty()){
                ARouter.to(SkinActivity::class.java,mSkin)
            }else{
                ToastUtil.show(AppHelper.getString(R.string.pf_pyk))
            }

        }
    }

    /**
     * Compresses the recording through FileSetUtil.onLuBan before uploading it; a compression
     * failure goes straight to errorInit.
     */
    private fun initLB() {
        FileSetUtil.onLuBan(mUrl,object :FileSetUtil.OnLuBanListener(){
            override fun success(file: File) {
                upVoice(file)
            }

            override fun error() {
                errorInit()
            }

        })
    }

    /**
     * Switches between the empty placeholder and the image preview, posted so callers off the UI
     * thread can use it.
     */
    private fun showSPic(show:Boolean) {
        mDataBind.clNoSelectPic.post {
            if (show){
                mDataBind.clNoSelectPic.gone()
                mDataBind.ivSPic.visible()
            }else{
                mDataBind.clNoSelectPic.visible()
                mDataBind.ivSPic.gone()
            }
        }
    }

    /**
     * Compresses the picked or captured image, previews it and keeps it as picFile; a failed
     * compression leaves the previous picFile in place.
     */
    private fun setPic(uri: Uri) {
       FileSetUtil.onLuBan(uri,object :FileSetUtil.OnLuBanListener(){
           override fun success(file: File) {
               showSPic(true)
               Glide.with(this@PushActivity).load(file).into(mDataBind.ivSPic)
               Log.e("TAG", "initLB: 文件大小后--" + FileSetUtil.getFileSizeString(file))
               picFile = file
           }

           override fun error() {

           }

       })
    }

    /**
     * Names the upload user ID plus current milliseconds plus ".m4a", e.g. "u1" at 1700000000000
     * gives "u11700000000000.m4a". The name is stored before the request so upWork can reference
     * it.
     */
    private fun upVoice(file: File) {
        val fileName = CommonLib.userID + System.currentTimeMillis() + ".m4a"
        mVoiceUrl = fileName
        OkHttpUtil.toPost(
            "http://api.example:9999/file/upload",
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    fileName,
                    file.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
                .build(),
            object : OkHttpUtil.RequestSuccess<SetNewUser?> {
                // The chain continues only when a result was parsed; the compressed clip is
                // deleted either way.
                override fun success(result: SetNewUser?) {
                    if (result != null) {
                        if (picFile != null) {
                            upPic()
                        } else {
                            upWork()
                        }
                    }
                    val localFile = DeleteUtils.deleteLocal(file)
                    Log.e("TAG", "删除语音文件--$localFile")
                }

                override fun error() {
                    errorInit()
                    //删除本次上传的语音
                    DeleteUtils.deleteLocal(file)
                }

            },
            SetNewUser::class.java
        )
    }

    /**
     * Called only when picFile is set; the name is built the same way with ".png" and saved in
     * mPicUrl for the record.
     */
    private fun upPic() {
        val fileName = CommonLib.userID + System.currentTimeMillis() + ".png"
        mPicUrl = fileName
        OkHttpUtil.toPost(
            "http://api.example:9999/file/upload",
            MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart(
                    "file",
                    fileName,
                    picFile!!.asRequestBody("multipart/form-data".toMediaTypeOrNull())
                )
                .build(),
            object : OkHttpUtil.RequestSuccess<SetNewUser?> {
                override fun success(result: SetNewUser?) {
                    if (result != null) {
                        upWork()
                    }
                    // Deletes the compressed photo after upload, whether or not the chain goes on.
                    DeleteUtils.deleteLocal(picFile)
                }

                override fun error() {
                    errorInit()
                    DeleteUtils.deleteLocal(picFile)
                }

            },
            SetNewUser::class.java
        )

    }

    /**
     * The record takes the location label text, the input text, the two server file names, the
     * selected skin and the clip length.
     */
    private fun upWork() {
        val workForm = WorkForm(
            CommonLib.userID,
            mDataBind.tvLocal.text.toString(),
            mDataBind.etInput.text.toString(),
            mPicUrl,
            mVoiceUrl,
            SkinActivity.mSkinSelect,
            mVTime
        )
        val toJson = Gson().toJson(workForm)
        OkHttpUtil.toPost(
            "http://api.example:9999/works/insert",
            toJson.toRequestBody("application/json".toMediaTypeOrNull()),
            object : OkHttpUtil.RequestSuccess<SetNewUser?> {
                override fun success(result: SetNewUser?) {
                    // Posted to the title view so the toast and the MINE_WORK_A_1 EventBus message
                    // run on its UI thread.
                    mDataBind.tvTitle.post {
                        ToastUtil.show(AppHelper.getString(R.string.fb_cg))
                        EventBusUtils.postEvent(EventBusMessage("MINE_WORK_A_1", ""))
                    }
                    finish()
                    DeleteUtils.deleteLocal(picFile)
                }

                override fun error() {
                    errorInit()
                    DeleteUtils.deleteLocal(picFile)
                }

            },
            SetNewUser::class.java
        )
    }

     fun openCamera(path: String) {
        val file = File(path)
        val picPath = file.absolutePath
        takePhotoBiggerThan7(picPath)
    }

    /**
     * Inserts a PNG row into the shared image collection to get a content Uri the camera app can
     * write into. The grant flags let that app write to it, and any failure shows a toast instead
     * of opening the camera.
     */
    private fun takePhotoBiggerThan7(picPath: String) {
        try {
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png")
            Log.e("TAG", "takePhotoBiggerThan7:---${picPath}")
            mCameraTempUri7 =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            val cameraIntent7 = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            cameraIntent7.addFlags(
                Intent.FLAG_GRANT_READ_URI_PERMISSION
                        or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            if (mCameraTempUri7 != null) {
                cameraIntent7.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri7)
                cameraIntent7.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            }
            startActivityForResult(cameraIntent7, cameraRequestCode7)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
        }
    }

    /**
     * A picked image arrives as the result's data Uri, while a camera capture is read back from
     * the stored Uri it was told to write to; capture results are used only on RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickRequestCode && data != null) {
            data.data?.let { setPic(it) }
        }
        if (requestCode == cameraRequestCode7) {
            if (mCameraTempUri7 != null) {
                if (resultCode == RESULT_OK) {
                    setPic(mCameraTempUri7!!)
                }
            }
        }
        if (requestCode == cameraRequestCode) {
            if (mCameraTempUri != null) {
                if (resultCode == RESULT_OK) {
                    setPic(mCameraTempUri!!)
                }
            }
        }
    }

    /**
     * Runs on the UI thread through post. It re-enables publishing, deletes the local clip and
     * photo, and clears their fields and views, so a retry needs new media.
     */
    private fun errorInit() {
        mDataBind.tvPlay.post {
            ToastUtil.show(AppHelper.getString(R.string.push_error))
            setPush = false
            //删除语音文件
            if (mUrl.isNotEmpty()) {
                DeleteUtils.deleteLocal(mUrl)
                mDataBind.tvPlay.gone()
                mUrl = ""
                mVTime = 0
                mDataBind.tvNum.text = ""
            }
            //删除图片文件
            if (picFile != null) {
                DeleteUtils.deleteLocal(picFile)
                picFile = null
                showSPic(false)
            }
        }
    }

    /**
     * Clears the static skin selection so the next PushActivity starts with none, then removes any
     * clip or photo still on disk.
     */
    override fun onDestroy() {
        super.onDestroy()
        SkinActivity.mSkinSelect = ""
        if (mUrl.isNotEmpty()){
            val b = DeleteUtils.deleteLocal(mUrl)
            if (b){
                Log.e("TAG", "onDestroy223344: 语音文件删除成功")
            }
        }
        if (picFile != null){
            val b = DeleteUtils.deleteLocal(picFile)
            if (b){
                Log.e("TAG", "onDestroy223344: 图片文件删除成功")
            }
        }
    }
}
