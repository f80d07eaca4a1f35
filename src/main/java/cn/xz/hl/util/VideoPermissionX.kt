/*
 * Requests runtime permission sets through PermissionX and reports back through one shared
 * OnClickListener. requestPushPermissions and changeHead only build their permission lists and
 * pass them to to. to stores the listener and runs the request. When permissions are denied, it
 * builds a message from the codes returned by PermissionY.getMissingPermissions and shows it in a
 * PermissionDialog.
 */
package cn.xz.hl.util

import android.Manifest
import android.content.Context
import androidx.fragment.app.FragmentActivity
import cn.xz.hl.R
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.dialog.PermissionDialog
import com.permissionx.guolindev.PermissionX
import java.util.ArrayList

object VideoPermissionX {
    /**
     * All requests share this field. A new call replaces the listener, and it is let go once the
     * result arrives.
     */
    var mClickListener: OnClickListener? = null
    /**
     * 权限获取
     */
    fun requestPushPermissions(mContext: Context, clickListener: OnClickListener) {
        val mList : ArrayList<String> = ArrayList()
        mList.add(Manifest.permission.CAMERA)//摄像头
        mList.add(Manifest.permission.ACCESS_COARSE_LOCATION)//定位
        mList.add(Manifest.permission.ACCESS_FINE_LOCATION)//定位
        mList.add(Manifest.permission.READ_EXTERNAL_STORAGE)//存储
        mList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)//存储
        mList.add(Manifest.permission.RECORD_AUDIO)//麦克风
        to(mContext, clickListener, mList)
    }
    /**
     * 头像上传
     */
    fun changeHead(mContext: Context, clickListener: OnClickListener){
        val mList : ArrayList<String> = ArrayList()
        mList.add(Manifest.permission.CAMERA)//摄像头
        mList.add(Manifest.permission.READ_EXTERNAL_STORAGE)//存储
        mList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)//存储
        to(mContext,clickListener,mList)
    }

    fun to(mContext: Context,clickListener: OnClickListener,mList: ArrayList<String>){
        mClickListener = clickListener
        // mContext must be a FragmentActivity; any other Context makes this cast throw
        // ClassCastException.
        PermissionX.init(mContext as FragmentActivity)
            .permissions(mList)
            .request { allGranted, _, _ ->
                val listener = mClickListener
                mClickListener = null
                if (allGranted) {
                    listener?.onHasPermission()
                } else {
                    // The message starts with R.string.qx_ly1, gets one piece per known code and
                    // ends with R.string.qx_qxx. Codes other than 1 to 4 add nothing, and a
                    // repeated code adds its piece again.
                    var mError = AppHelper.getString(R.string.qx_ly1)
                    val mArray = PermissionY.getMissingPermissions()
                    // When PermissionY.getMissingPermissions() is empty, the listener still gets
                    // onHasPermission even though not every permission was granted.
                    if (mArray.isNotEmpty()){
                        for (code in mArray){
                            when(code){
                                1->{
                                    mError += AppHelper.getString(R.string.qx_ly)
                                }
                                2->{
                                    mError += AppHelper.getString(R.string.qx_sxt)
                                }
                                3->{
                                    mError += AppHelper.getString(R.string.qx_ls)
                                }
                                4->{
                                    mError += AppHelper.getString(R.string.qx_ls1)
                                }
                            }
                        }
                        mError += AppHelper.getString(R.string.qx_qxx)
                        // The dialog is shown only while BaseApplication reports a current
                        // activity, and it goes into the fragment manager of mContext.
                        if (BaseApplication.getCurrentActivity() != null){
                            val mOK = PermissionDialog.newInstance(mError)
                            val mManager = (mContext  as FragmentActivity).supportFragmentManager
                            mOK.show(mManager,"PermissionDialog")
                        }
                        // Both flags are set to true on any denial with missing codes, whichever
                        // of the two requests was made; in this branch the listener is not called.
                        SessionUtils.commitBoolean("FIRST_PUSH",true)
                        SessionUtils.commitBoolean("FIRST_HEAD",true)

                    }else{
                        listener?.onHasPermission()
                    }
                }
            }
    }


    /**
     * This callback is used only on the granted path; nothing is called when the request ends with
     * the denial dialog.
     */
    interface OnClickListener {
        fun onHasPermission()
    }
}
