/*
 * Shows the settings screen: it fills the language label, cache size and like switch from stored
 * values, then wires each row to open another screen. It also fetches the bound phone number from
 * the server on every resume. The like switch writes to the same "LIKE_OPEN" key that initLike
 * reads, so the two stay in step. Confirming the cache dialog clears the cache and calls initCache
 * again, which refreshes the shown size.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.databinding.ActivitySettingBinding
import cn.xz.hl.dialog.CacheDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.DataCleanManager
import cn.xz.hl.util.LanguageUtils
import cn.xz.hl.util.SessionUtils
import okhttp3.FormBody

class SettingActivity : BaseActivity<ActivitySettingBinding>(R.layout.activity_setting) {
  override fun initData() {
    initLan()
    initCache()
    initLike()
  }

  private fun initLan() {
    // A missing key falls back to LanguageUtils.ZH and takes the first branch; any other stored
    // value shows the second text.
    if (SessionUtils.getString("USER_LAN", LanguageUtils.ZH) == LanguageUtils.ZH) {
      mDataBind.tvLan.text = AppHelper.getString(R.string.jtzw)
    } else {
      mDataBind.tvLan.text = AppHelper.getString(R.string.ftzw)
    }
  }

  fun initCache() {
    // Posting runs the size lookup later on the view's queue; the cache confirm handler calls this
    // method again after clearing.
    mDataBind.tvCache.post {
      mDataBind.tvCache.text = DataCleanManager.getTotalCacheSize(this)
    }
  }

  private fun initLike() {
    // A key that has never been written counts as on.
    mDataBind.power.isChecked = SessionUtils.getBoolean("LIKE_OPEN", true)
  }


  override fun initEvent() {
    mDataBind.viewBack.setOnClickListener { finish() }
    mDataBind.llcYq.setOnClickListener {
      ARouter.to(ChangeLanActivity::class.java)
    }
    mDataBind.llcCode.setOnClickListener {
      //邀请码
      ARouter.to(CodeActivity::class.java)
    }
    mDataBind.llcGood.setOnClickListener {
      //喜欢
      ARouter.to(GoodActivity::class.java)
    }
    mDataBind.llcYs.setOnClickListener {
      //隐私
      ARouter.to(WebActivity::class.java, arrayListOf("http://app.example/0.html", AppHelper.getString(R.string.yszc)))
    }
    mDataBind.llcCall.setOnClickListener {
      ARouter.to(CallActivity::class.java)
    }
    mDataBind.llcDone.setOnClickListener {
      ARouter.to(DoneAppActivity::class.java)
    }
    mDataBind.llcTb.setOnClickListener {
      //同步数据
      ARouter.to(SyncActivity::class.java)
    }
    mDataBind.llcAbout.setOnClickListener {
      //关于我们
      ARouter.to(AboutActivity::class.java)
    }
    mDataBind.llcPhoto.setOnClickListener {
      ARouter.to(PhoneActivity::class.java)
    }
    // Every toggle is stored at once, so initLike shows the last choice the next time the screen
    // opens.
    mDataBind.power.setOnCheckedChangeListener { buttonView, isChecked ->
      SessionUtils.commitBoolean("LIKE_OPEN", isChecked)
    }
    mDataBind.tvBey.setOnClickListener {
      // This empties the stored user id before dismissActivity runs.
      SessionUtils.commitString("USER_ID", "")
      ARouter.dismissActivity()
    }
    mDataBind.llcChache.setOnClickListener {
      val dialog = CacheDialog.newInstance(object : CacheDialog.OnClickListener {
        override fun onYes() {
          // The cache is cleared first, so the size that initCache reads afterwards reflects the
          // cleared state.
          DataCleanManager.clearAllCache(this@SettingActivity)
          initCache()
        }

      })
      dialog.show(supportFragmentManager, "CacheDialog")
    }
  }

  /**
   * Sends CommonLib.userID as the "code" form field. The reply is applied through tvPhoto.post, so
   * the text changes on the view's thread.
   */
  private fun getPhone() {
    OkHttpUtil.toPost(
      "http://app.example:9999/userData/getUserPhoneById",
      FormBody.Builder()
        .add("code", CommonLib.userID)
        .build(),
      object : OkHttpUtil.RequestSuccess<SetNewUser> {
        override fun success(data: SetNewUser?) {
          mDataBind.tvPhoto.post {
            // The fallback text is set first. It is replaced only when the reply carries a
            // non-null, non-empty value, so null or "" keeps the fallback.
            mDataBind.tvPhoto.text = AppHelper.getString(R.string.fb_wbd)
            if (data?.data != null && data.data!!.isNotEmpty()) {
              mDataBind.tvPhoto.text = data.data
            }
          }
        }

        // A failed request changes nothing, so the label keeps its last text.
        override fun error() {

        }
      },
      SetNewUser::class.java
    )
  }

  override fun onResume() {
    super.onResume()
    // The request runs on each return to the foreground, so a number changed on another screen
    // shows up here.
    getPhone()
  }
}
