/*
 * Looks up a user by the code typed into etUser, shows the returned name and head picture, and
 * lets the person enter the main screen as that user. A successful lookup stores the returned code
 * in userID. The enter button only goes on once userID is non-empty; it then saves userID under
 * USER_ID in SessionUtils, opens MainActivity and closes this screen.
 */
package cn.xz.hl.activity

import cn.xz.hl.MainActivity
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.GetUserIDEntity
import cn.xz.hl.databinding.ActivityTestUserBinding
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.SessionUtils
import cn.xz.hl.util.ToastUtil
import okhttp3.FormBody

class TestUserActivity : BaseActivity<ActivityTestUserBinding>(R.layout.activity_test_user) {

    override fun initData() {
    }

    /**
     * Empty until a lookup succeeds with non-null data; the enter button checks this to decide
     * whether to proceed.
     */
    var userID = ""
    override fun initEvent() {
        mDataBind.tvLook.setOnClickListener {
            val code = mDataBind.etUser.text.toString()
            if (code.length>0){
                OkHttpUtil.toPost("http://api.example:9999/userData/getUserById",FormBody.Builder().add("code",code).build(),object :
                    OkHttpUtil.RequestSuccess<GetUserIDEntity> {

                    override fun success(data: GetUserIDEntity?) {
                        data?.let {
                                it1 ->
                            it1.data?.let {
                                userID = it.code.toString()
                                // View changes are posted so they run on the main thread, and the
                                // picture is loaded only for a non-empty headPic.
                                mDataBind.ivHead.post {
                                    mDataBind.tvName.text = it.name
                                    it.headPic?.let {
                                        if (it.isNotEmpty()){
                                            FileSetUtil.setWebPic(mDataBind.ivHead,it)
                                        }
                                    }

                                }
                            }
                        }

                    }

                    // A failed request changes nothing, so a userID from an earlier successful
                    // lookup stays usable.
                    override fun error() {

                    }

                }, GetUserIDEntity::class.java )
            }else{
                ToastUtil.show("请输入用户Code")
            }
        }

        mDataBind.tvJin.setOnClickListener {
            if (userID.isNotEmpty()){
                SessionUtils.commitString("USER_ID",userID)
                ARouter.to(MainActivity::class.java)
                finish()
            }else{
                ToastUtil.show("进入失败")
            }
        }
    }
}
