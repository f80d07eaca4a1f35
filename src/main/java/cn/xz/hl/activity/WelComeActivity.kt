/*
 * Splash screen that always forwards to MainActivity and finishes: at once when FIRST_SET is true
 * or unset (it defaults to true), otherwise after a 3000 ms delay posted on the fl view.
 */
package cn.xz.hl.activity

import cn.xz.hl.MainActivity
import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.databinding.ActivityWelComeBinding
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.SessionUtils

class WelComeActivity : BaseActivity<ActivityWelComeBinding>(R.layout.activity_wel_come) {

    override fun initData() {
        this.window.setBackgroundDrawable(null)
        if (SessionUtils.getBoolean("FIRST_SET",true)){
            ARouter.to(MainActivity::class.java)
            finish()
        }else{
            mDataBind.fl.postDelayed({
                ARouter.to(MainActivity::class.java)
                finish()
            },3000)
        }
    }

}
