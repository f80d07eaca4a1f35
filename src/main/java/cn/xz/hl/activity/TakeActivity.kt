/*
 * Sends non-empty feedback text with the user ID as JSON to the idea endpoint. On success it shows
 * a thank-you toast and closes the screen; on failure it shows an error toast and stays. Empty
 * input shows a prompt and makes no request.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.IdeaForm
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.databinding.ActivityTakeBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.ToastUtil
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class TakeActivity : BaseActivity<ActivityTakeBinding>(R.layout.activity_take) {
    override fun initEvent() {

        mDataBind.viewBack.setOnClickListener { finish() }

        mDataBind.tvPush.setOnClickListener {
            if (mDataBind.etInput.text.toString().isNotEmpty()){

                val postData = IdeaForm(CommonLib.userID, mDataBind.etInput.text.toString())

                val json = Gson().toJson(postData)


                OkHttpUtil.toPost("http://api.example:9999/idea/addIdea", json.toRequestBody("application/json".toMediaTypeOrNull()), object : OkHttpUtil.RequestSuccess<SetNewUser>{
                    // Any reply counts as success; the parsed body is not inspected.
                    override fun success(data: SetNewUser?) {

                        // The toast is posted to a view so it shows on the main thread, while
                        // finish is called directly.
                        mDataBind.tvTitle.post {
                            ToastUtil.show(AppHelper.getString(R.string.gx_zcc))
                        }

                        finish()
                    }

                    override fun error() {
                        // The screen stays open with the text kept, so the user can tap again to
                        // retry.
                        ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
                    }

                }, SetNewUser::class.java)
            }else{
                ToastUtil.show(AppHelper.getString(R.string.q_fk_nr))
            }
        }

    }
}
