/*
 * Confirms the redemption of one good to one address. The ShoppingBean arrives in the "jump_type"
 * extra, is kept in mShopping, and every handler reads it. initData fills the good and address
 * views, and tvGet posts a JSON order built from the good id, the user id and three address
 * fields. The reply picks one of three outcomes: success posts a toast and the "JF_DH_ADD" event
 * and then finishes; a failure with laoMoney of 0 or more offers a dialog leading to
 * IntegerActivity; anything else shows a toast.
 */
package cn.xz.hl.activity

import cn.xz.hl.R
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetShopping
import cn.xz.hl.bean.GoodData
import cn.xz.hl.bean.OrderFrom
import cn.xz.hl.bean.ShoppingAddress
import cn.xz.hl.bean.ShoppingBean
import cn.xz.hl.databinding.ActivityShoppingBinding
import cn.xz.hl.dialog.LaoMoneyAddDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.ToastUtil
import com.google.gson.Gson
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody

class ShoppingActivity : BaseActivity<ActivityShoppingBinding>(R.layout.activity_shopping) {

  var mShopping: ShoppingBean? = null
  override fun initData() {
    // A missing extra casts to null. The toast and finish then run, and the return skips the view
    // setup below.
    mShopping = intent.getSerializableExtra("jump_type") as ShoppingBean?

    if (mShopping == null) {
      ToastUtil.show(AppHelper.getString(R.string.sp_xj))
      finish()
      return
    }
    // The good and the address may each be null, and each section is filled only when its part is
    // present.
    mShopping?.mChangeList?.let {
      showGood(it)
    }
    mShopping?.mShoppingAddress?.let {
      showAddress(it)
    }
  }

  private fun showGood(good: GoodData) {
    mDataBind.tvMsg.post {
      mDataBind.tvMsg.text = good.goodsDescription
      // goodsImg must be non-null here, or the posted block throws.
      FileSetUtil.setWebPic(mDataBind.ivS, good.goodsImg!!)
    }
  }

  private fun showAddress(address: ShoppingAddress) {
    mDataBind.tvSName.post {
      mDataBind.tvSName.text = address.name
      mDataBind.tvSNum.text = address.photoNum
      mDataBind.tvSAddress.text = address.address
    }
  }

  override fun initEvent() {
    mDataBind.viewBack.setOnClickListener { finish() }
    mDataBind.cvPic.setOnClickListener {
      // This needs mChangeList to be non-null; initData checked only that mShopping itself exists.
      BigImageViewPagerUtils.toShow(mShopping!!.mChangeList!!.goodsImg)
    }
    mDataBind.tvGet.setOnClickListener {
      // Building the body asserts the good id and all three address fields non-null, so a bean
      // that lacks any of them throws on tap before anything is sent.
      OkHttpUtil.toPost(
        "http://app.example:9999/orders/insert",
        Gson().toJson(
          OrderFrom(
            mShopping!!.mChangeList!!.id!!,
            CommonLib.userID,
            mShopping!!.mShoppingAddress!!.name!!,
            mShopping!!.mShoppingAddress!!.photoNum!!,
            mShopping!!.mShoppingAddress!!.address!!
          )
        ).toRequestBody("application/json".toMediaTypeOrNull()),
        object : OkHttpUtil.RequestSuccess<GetShopping> {
          override fun success(data: GetShopping?) {
            // A null reply or null data does nothing, so the screen stays open with no message.
            data?.data?.apply {
              if (putSuccess) {
                mDataBind.tvGet.post {
                  ToastUtil.show(AppHelper.getString(R.string.dh_cgl1))
                  // The position from the incoming bean goes with the event. finish is called
                  // right after this block is queued, not inside it.
                  EventBusUtils.postEvent(EventBusMessage("JF_DH_ADD", mShopping!!.postition))
                }
                finish()
              } else {
                // laoMoney of 0 opens the dialog, while -1 or null falls through to the toast.
                if (laoMoney != null && laoMoney!! > -1) {
                  mDataBind.tvGet.post {
                    LaoMoneyAddDialog.newInstance(object : LaoMoneyAddDialog.OnClickListener {
                      override fun onYes() {
                        ARouter.to(IntegerActivity::class.java)
                      }
                    }).show(supportFragmentManager, "LaoMoneyAddDialog3123123")
                  }
                } else {
                  ToastUtil.show(AppHelper.getString(R.string.sp_xj))
                }
              }
            }
          }

          override fun error() {
            // A failed request leaves the screen open, so the user can tap again.
            ToastUtil.show(AppHelper.getString(R.string.ccl_shcs))
          }
        }, GetShopping::class.java
      )

    }
  }

}
