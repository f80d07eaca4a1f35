/*
 * An Android screen for editing the current user's profile. It loads the user record from the
 * server and fills in the avatar, name, "old" value and sex, and it lets each of these be changed.
 * Name, old value and sex changes each send a form POST keyed by CommonLib.getUserID(). Only when
 * the success callback receives a non-null body does the code update the view through post{} and
 * broadcast an EventBusMessage so other screens can follow. Avatar changes take a longer path: a
 * permission check, a PhotoDialog choice, onActivityResult, compression with FileSetUtil.onLuBan,
 * a file upload, and then a second POST that stores the uploaded file name as headPic.
 */
package cn.xz.hl.activity

import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetUserData
import cn.xz.hl.bean.GetUserIDEntity
import cn.xz.hl.bean.MineBean
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.databinding.ActivityCodeBinding
import cn.xz.hl.dialog.BirthdayDialog
import cn.xz.hl.dialog.PhotoDialog
import cn.xz.hl.dialog.TipsDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.AudioPlayer
import cn.xz.hl.util.DeleteUtils
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.SessionUtils
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.VideoPermissionX
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible
import java.io.File
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

class CodeActivity : BaseActivity<ActivityCodeBinding>(R.layout.activity_code) {

    /**
     * Holds the "jump_type" extra, or an empty string when the extra is absent. Only the value
     * "EDIT_XZ" changes anything, and only the title set in initUI.
     */
    private var mType: String = ""

    /**
     * mType must be read before initUI uses it. initNET then fills the fields asynchronously, so
     * the layout's defaults show until the response arrives.
     */
    override fun initData() {
        mType = intent.getStringExtra("jump_type") ?: ""
        initUI()
        initNET()
    }

    //查询用户信息
    private fun initNET() {
        val body = FormBody.Builder()
            .add("code", CommonLib.getUserID())
            .build()
        // Sends the user id as "code". A null response, a null data.data or an error leaves the
        // screen as it is. On success the fill-in is queued on ivHaed through post rather than run
        // inside the callback.
        OkHttpUtil.toPost("http://api.server.example:9999/userData/getUserById", body,
            object : OkHttpUtil.RequestSuccess<GetUserIDEntity> {
                override fun success(data: GetUserIDEntity?) {
                    if (data != null) {
                        val user: MineBean? = data.data
                        if (user != null) {
                            mDataBind.ivHaed.post {
                                initHead(user)
                            }
                        }
                    }
                }

                override fun error() {

                }
            }, GetUserIDEntity::class.java)
    }

    /**
     * Each field is applied only when it is non-null and non-empty, so blank server values keep
     * what the layout already shows. A sex of "1" selects the first icon and any other non-empty
     * value selects the second. Because changeSex also posts EVENT_MINE_SEX, loading the profile
     * broadcasts the sex too.
     */
    private fun initHead(user: MineBean) {
        val head = user.headPic
        if (head != null) {
            if (head.isNotEmpty()) {
                FileSetUtil.setWebPic(mDataBind.ivHaed, head)
            }
        }

        val name = user.name
        if (name != null) {
            if (name.isNotEmpty()) {
                mDataBind.tvName.text = user.name
            }
        }

        val old = user.old
        if (old != null) {
            if (old.isNotEmpty()) {
                mDataBind.tvSr.text = user.old
            }
        }

        val sex = user.sex
        if (sex != null) {
            if (sex.isNotEmpty()) {
                changeSex(user.sex == "1")
            }
        }

    }

    /**
     * Defaults to dj_xg, and switches to xg_dad only when mType is exactly "EDIT_XZ".
     */
    private fun initUI() {
        var title: String = AppHelper.getString(R.string.dj_xg)
        if (mType == "EDIT_XZ") {
            title = AppHelper.getString(R.string.xg_dad)
        }
        mDataBind.tvBE.text = title
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }

        //编辑用户名称
        mDataBind.llcEdit.setOnClickListener {
            mDataBind.clEdit.visible()
        }

        //点击选择头像
        mDataBind.llcPic.setOnClickListener {
            // FIRST_HEAD reads as true when unset, so in that state the tips dialog appears first.
            // The picker opens only through its onYes.
            if (SessionUtils.getBoolean("FIRST_HEAD", true)) {
                val dialog = TipsDialog.newInstance(2, AppHelper.getString(R.string.tips_2),
                    object : TipsDialog.OnClickListener {
                        override fun onYes() {
                            selectPic()
                        }
                    })
                dialog.show(
                    supportFragmentManager, "TipsDialog"
                )
            } else {
                selectPic()
            }
        }

        //取消用户编辑
        mDataBind.tvCancel.setOnClickListener {
            // Returns the edit panel to its initial state: the input is emptied, the panel and
            // error are hidden, and the OK text is greyed.
            mDataBind.etInput.setText("")
            mDataBind.clEdit.gone()
            mDataBind.tvError.gone()
            mDataBind.tvError.text = ""
            mDataBind.tvOk.setTextColor(Color.parseColor("#8a8a8a"))
        }

        //确认用户编辑
        mDataBind.tvOk.setOnClickListener {
            // An empty name shows the old0 error. A name of 1 to 10 characters is sent to the
            // server. A name of 11 or more characters sends nothing here, because the TextWatcher
            // below is already showing the old10 error.
            val name = mDataBind.etInput.text.toString()
            if (name.isEmpty()) {
                mDataBind.tvOk.setTextColor(Color.parseColor("#8a8a8a"))
                mDataBind.tvError.visible()
                mDataBind.tvError.text = AppHelper.getString(R.string.old0)
            } else if (name.length <= 10) {
                setUserName(name)
            }
        }

        //限制用户输入
        mDataBind.etInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Checks the whole text on every change. Typing an 11th character greys OK and shows
            // old10; deleting back to 10 characters turns OK blue again and clears the error.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().length > 10) {
                    mDataBind.tvOk.setTextColor(Color.parseColor("#8a8a8a"))
                    mDataBind.tvError.visible()
                    mDataBind.tvError.text = AppHelper.getString(R.string.old10)
                } else {
                    mDataBind.tvOk.setTextColor(Color.parseColor("#1296db"))
                    mDataBind.tvError.gone()
                    mDataBind.tvError.text = ""
                }
            }

            override fun afterTextChanged(s: Editable?) {
            }

        })

        //选择男
        mDataBind.llcNan.setOnClickListener {
            // true is sent as "1" in setSex, the same value initHead treats as selecting the first
            // icon.
            setSex(true)
        }

        //选择女
        mDataBind.llcNv.setOnClickListener {
            setSex(false)
        }

        //选择生日
        mDataBind.llcSr.setOnClickListener {
            // The string returned by the dialog goes straight to setOld. The displayed value
            // changes only after the server accepts it.
            val dialog: BirthdayDialog = BirthdayDialog.newInstance(object : BirthdayDialog.OnClickListener {
                override fun onYes(old: String) {
                    setOld(old)
                }

            })
            dialog.show(
                supportFragmentManager, "BirthdayDialog"
            )
        }

    }

    //选择头像
    private fun selectPic() {
        // onHasPermission is called from VideoPermissionX.changeHead. In the PhotoDialog, onTK
        // opens a gallery pick that returns under pickImageRequestCode, and onPZ starts the camera
        // flow.
        VideoPermissionX.changeHead(this, object : VideoPermissionX.OnClickListener {
            override fun onHasPermission() {
                val dialog: PhotoDialog = PhotoDialog.newInstance(object : PhotoDialog.OnClickListener {
                    override fun onTK() {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.setDataAndType(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"
                        )
                        startActivityForResult(intent, pickImageRequestCode)
                    }

                    override fun onPZ() {
                        // Builds the path from the base folder plus the current millisecond time,
                        // for example folder + "1000.png".
                        val picPath: String =
                            AudioPlayer.getBaseFolder() + System.currentTimeMillis() + ".png"
                        openCamera(picPath)
                    }
                })
                dialog.show(
                    supportFragmentManager, "PhotoDialog"
                )
            }
        })
    }

    //显示性别
    private fun changeSex(sex: Boolean) {
        // With true, ivN gets the checked drawable and ivV the unchecked one; with false the two
        // are swapped. The event is posted in both cases.
        val checked = AppHelper.getDrawable(R.mipmap.icon_xz)
        val unchecked = AppHelper.getDrawable(R.mipmap.icon_xz1)

        if (sex) {
            mDataBind.ivN.setImageDrawable(checked)
            mDataBind.ivV.setImageDrawable(unchecked)
        } else {
            mDataBind.ivN.setImageDrawable(unchecked)
            mDataBind.ivV.setImageDrawable(checked)
        }

        EventBusUtils.postEvent(EventBusMessage("EVENT_MINE_SEX", sex))
    }

    //跳原生相册----------------------

    /**
     * 调用系统相册-选择图片
     */
    private val pickImageRequestCode = 10010

    /**
     * 调用相机-拍照
     */
    private val takePhotoRequestCode = 10086
    private var mCameraTempUri: Uri? = null

    /**
     * 提交头像到服务器
     */
    private fun uploadHead(uri: Uri) {
        // Compresses the image first, and uploads only from the success callback. The upload name
        // is the user id followed by the millisecond time, so id "42" at time 1000 gives
        // "421000.png". The same name is sent as headPic, which links the user record to the
        // uploaded file.
        FileSetUtil.onLuBan(uri, object : FileSetUtil.OnLuBanListener() {
            override fun success(file: File) {
                Log.e("TAG", "initLB: 文件大小后--" + FileSetUtil.getFileSizeString(file))
                val pic =
                    CommonLib.getUserID() + System.currentTimeMillis() + ".png"
                val body = MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart(
                        "file", pic, file.asRequestBody(
                            "multipart/form-data".toMediaTypeOrNull()
                        )
                    )
                    .build()
                // Sends the compressed file as a multipart form part called "file".
                OkHttpUtil.toPost("http://api.server.example:9999/file/upload", body, object : OkHttpUtil.RequestSuccess<SetNewUser> {
                    override fun success(data: SetNewUser?) {
                        if (data != null) {
                            //上传图片成功，则替换服务器原始信息
                            val body2 = FormBody.Builder()
                                .add("headPic", pic)
                                .add("code", CommonLib.getUserID())
                                .build()
                            // Runs only when the upload returns a non-null body. On success the
                            // view loads the same pic name through setWebPic, and EVENT_MINE_HEAD
                            // carries that name to listeners.
                            OkHttpUtil.toPost(
                                "http://api.server.example:9999/userData/upDateUserHeadPic", body2,
                                object : OkHttpUtil.RequestSuccess<GetUserData> {
                                    override fun success(data: GetUserData?) {
                                        if (data != null) {
                                            mDataBind.ivHaed.post {
                                                FileSetUtil.setWebPic(mDataBind.ivHaed, pic)
                                                EventBusUtils.postEvent(
                                                    EventBusMessage(
                                                        "EVENT_MINE_HEAD",
                                                        pic
                                                    )
                                                )
                                            }
                                        }
                                    }

                                    override fun error() {

                                    }

                                }, GetUserData::class.java
                            )

                        }
                        // The local compressed file is removed once the upload answers, whether it
                        // succeeded or failed. The second request sends only the name, so it does
                        // not need the file.
                        DeleteUtils.deleteLocal(file)
                    }

                    override fun error() {
                        DeleteUtils.deleteLocal(file)
                    }

                }, SetNewUser::class.java)
            }

            // If compression fails, nothing is uploaded and no message is shown.
            override fun error() {
            }
        })
    }

    /**
     * 取照片的绝对路径并调用相机拍照
     */
    internal fun openCamera(path: String) {
        // Resolves the given path to an absolute path and passes it on to takePhotoBiggerThan7.
        val picPath = File(path).absolutePath
        takePhotoBiggerThan7(picPath)
    }

    //拍照
    private val takePhotoBigRequestCode = 1008607
    private var mCameraTempUri7: Uri? = null

    private fun takePhotoBiggerThan7(picPath: String) {
        try {
            // Inserts an image row with MIME type image/png into MediaStore. The returned content
            // uri is where the camera writes its output (EXTRA_OUTPUT), and it is kept in
            // mCameraTempUri7 so onActivityResult can upload it. If the insert returns null, the
            // camera starts without an output uri. Any exception, such as no app handling
            // ACTION_IMAGE_CAPTURE, is caught and shown as the ccl_shcs toast.
            val contentValues = ContentValues(1)
            contentValues.put(MediaStore.Images.Media.MIME_TYPE, "image/png")
            mCameraTempUri7 =
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
            val photoIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // The grant flags let the camera app read and write the content uri.
            photoIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (mCameraTempUri7 != null) {
                photoIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraTempUri7)
                photoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1)
            }
            startActivityForResult(photoIntent, takePhotoBigRequestCode)
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
        }
    }

    /**
     * The gallery branch checks only that data and its uri are present, not resultCode. The camera
     * branches require RESULT_OK and a stored uri. Each request code leads to uploadHead at most
     * once.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == pickImageRequestCode) {
            if (data == null) {
                return
            }
            val intentUri = data.data ?: return
            uploadHead(intentUri)
        }

        //拍照
        if (requestCode == takePhotoBigRequestCode && null != mCameraTempUri7 && resultCode == RESULT_OK) {
            uploadHead(mCameraTempUri7!!)
        }

        if (requestCode == takePhotoRequestCode && null != mCameraTempUri && resultCode == RESULT_OK) {
            uploadHead(mCameraTempUri!!)
        }

    }

    //修改用户名称
    private fun setUserName(name: String) {
        // On success the code shows the new name, resets the edit panel exactly as Cancel does,
        // and broadcasts EVENT_MINE_NAME. On error the panel stays open with the typed text.
        val body = FormBody.Builder()
            .add("name", name)
            .add("code", CommonLib.getUserID())
            .build()
        OkHttpUtil.toPost("http://api.server.example:9999/userData/upDateUserName", body,
            object : OkHttpUtil.RequestSuccess<GetUserData> {
                override fun success(data: GetUserData?) {
                    if (data != null) {
                        mDataBind.etInput.post {

                            mDataBind.tvName.text = name

                            mDataBind.etInput.setText("")
                            mDataBind.clEdit.gone()
                            mDataBind.tvError.gone()
                            mDataBind.tvError.text = ""
                            mDataBind.tvOk.setTextColor(Color.parseColor("#8a8a8a"))

                            EventBusUtils.postEvent(
                                EventBusMessage("EVENT_MINE_NAME", name)
                            )
                        }
                    }
                }

                override fun error() {

                }
            }, GetUserData::class.java)
    }

    /**
     * Sends the old value with the user id. The text and the EVENT_MINE_OLD broadcast change only
     * after a non-null response.
     */
    internal fun setOld(old: String) {
        val body = FormBody.Builder()
            .add("old", old)
            .add("code", CommonLib.getUserID())
            .build()
        OkHttpUtil.toPost("http://api.server.example:9999/userData/upDateUserOld", body,
            object : OkHttpUtil.RequestSuccess<GetUserData> {
                override fun success(data: GetUserData?) {
                    if (data != null) {
                        mDataBind.tvSr.post {
                            mDataBind.tvSr.text = old
                            EventBusUtils.postEvent(EventBusMessage("EVENT_MINE_OLD", old))
                        }
                    }
                }

                override fun error() {

                }
            }, GetUserData::class.java)

    }

    private fun setSex(sex: Boolean) {
        // Maps true to "1" and false to "0".
        val s = if (sex) {
            "1"
        } else {
            "0"
        }
        val body = FormBody.Builder()
            .add("sex", s)
            .add("code", CommonLib.getUserID())
            .build()
        OkHttpUtil.toPost("http://api.server.example:9999/userData/upDateUserSex", body,
            object : OkHttpUtil.RequestSuccess<GetUserData> {
                override fun success(data: GetUserData?) {
                    if (data != null) {
                        // The icons change only after the server accepts the new value, so a
                        // failed request leaves the previous selection visible.
                        mDataBind.llcNan.post {
                            changeSex(sex)
                        }
                    }
                }

                override fun error() {

                }
            }, GetUserData::class.java)

    }

}
