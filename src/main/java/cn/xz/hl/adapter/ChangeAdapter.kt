/*
 * Binds redeemable goods into list rows that show an image, a description, a points value and a
 * redeemed count, and turns a row tap into one of two flows. Items whose justNow is "1" go through
 * a server check in setJust, which can lead on to getShopping placing an order. Items whose
 * getType is "1" instead open the shopping screen with the address stored through setAddress. That
 * one address is shared by all rows and is read at tap time, not at bind time. Server replies
 * reach the UI through mView.post, and the dialogs cast the current activity to AppCompatActivity.
 */
package cn.xz.hl.adapter

import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import cn.xz.hl.R
import cn.xz.hl.activity.AddGoodActivity
import cn.xz.hl.activity.IntegerActivity
import cn.xz.hl.activity.ShoppingActivity
import cn.xz.hl.base.BaseApplication
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GetLaoMoneyData
import cn.xz.hl.bean.GetShopping
import cn.xz.hl.bean.GoodData
import cn.xz.hl.bean.OrderFrom
import cn.xz.hl.bean.ShoppingAddress
import cn.xz.hl.bean.ShoppingBean
import cn.xz.hl.dialog.LaoMoneyAddDialog
import cn.xz.hl.dialog.NoAddressDialog
import cn.xz.hl.net.OkHttpUtil
import cn.xz.hl.util.ARouter
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.EventBusUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.ToastUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody.Companion.toRequestBody
import java.io.Serializable

class ChangeAdapter : BaseQuickAdapter<GoodData, BaseViewHolder>(R.layout.item_change_list) {
    /**
     * Holds one delivery address for every row. It is null until setAddress is called, and while
     * it is null a getType "1" tap shows the no-address dialog instead of opening the shopping
     * screen.
     */
    private var address:ShoppingAddress? = null
    fun setAddress(address: ShoppingAddress?) {
        this.address = address
    }
    /**
     * Every displayed field is rewritten on each bind because BaseQuickAdapter reuses holders for
     * different items.
     */
    override fun convert(holder: BaseViewHolder, item: GoodData) {
        val mView = holder.getView<LinearLayoutCompat>(R.id.llc_jump)
        val cardPic = holder.getView<CardView>(R.id.cv_pic)
        val mPic = holder.getView<ImageView>(R.id.iv_pic)
        val mTitle = holder.getView<TextView>(R.id.tv_title)
        val mNum = holder.getView<TextView>(R.id.tv_num)
        val mJF = holder.getView<TextView>(R.id.tv_j)
        // A null or empty image URL clears the picture, so a reused row does not keep the previous
        // item's image.
        if (item.goodsImg != null) {
            if (item.goodsImg!!.isNotEmpty()) {
                FileSetUtil.setWebPic(mPic,item.goodsImg!!)
            } else mPic.setImageDrawable(null)
        } else mPic.setImageDrawable(null)
        if (item.goodsDescription != null) {
            if (item.goodsDescription!!.isNotEmpty()) {
                mTitle.text = item.goodsDescription!!
            } else mTitle.text = ""
        } else mTitle.text = ""
        if (item.integral != null) {
            mJF.text = item.integral.toString()
        }
        // The default is written back into the item itself, so the !! below cannot fail and later
        // binds of the same item also see 0.
        if (item.redeemedQuantity == null) {
            item.redeemedQuantity = 0
        }
        mNum.text = AppHelper.getString(R.string.t_yd) + StarUtil.setNumString(item.redeemedQuantity!!)
        // Tapping the picture passes the same goodsImg value to the large-image viewer.
        cardPic.setOnClickListener {
            BigImageViewPagerUtils.toShow(item.goodsImg)
        }
        mView.setOnClickListener {
            // justNow is checked first, so an item with justNow "1" always goes through the server
            // check whatever its getType. Only items without it reach the getType "1" branch.
            if (item.justNow == "1") {
                setJust(mView, item,holder.layoutPosition)
            } else if (item.getType == "1") {
                if (address != null) {
                    // holder.layoutPosition is read when the row is tapped, so the bean carries
                    // the row's current index rather than its index at bind time.
                    val bean = ShoppingBean(address!!,item,holder.layoutPosition)
                    ARouter.to(ShoppingActivity::class.java,bean as Serializable)
                } else if (BaseApplication.currentActivity != null) {
                    NoAddressDialog.newInstance(object : NoAddressDialog.OnClickListener {
                        override fun onYes() {
                            ARouter.to(AddGoodActivity::class.java)
                        }
                    }).show((BaseApplication.currentActivity!! as AppCompatActivity).supportFragmentManager, "NoAddressDialog")
                }
            }
        }
    }

    /**
     * Posts the item id, the user code and the item's points, then branches on getNew in the
     * reply. "0" continues to getShopping, but only for getType "2" items. "2" shows a toast, and
     * "1" shows the add-points dialog, whose confirm button opens IntegerActivity. Any other
     * value, a null reply or null data does nothing.
     */
    private fun setJust(mView:LinearLayoutCompat,item: GoodData,position:Int) {
        OkHttpUtil.toPost("http://api.example:9999/userData/getUserHas", FormBody.Builder()
            .add("id",item.id.toString())
            .add("code",CommonLib.userID)
            .add("integral",item.integral.toString()).build(),
            object :OkHttpUtil.RequestSuccess<GetLaoMoneyData> {
                override fun success(data: GetLaoMoneyData?) {
                    if (data != null) {
                        if (data.data != null) {
                            when(data.data!!.getNew) {
                                "0" -> {
                                    if (item.getType != null && item.getType == "2") {
                                        getShopping(mView,item,position)
                                    }
                                }
                                "2" -> {
                                    ToastUtil.show(AppHelper.getString(R.string.ydh_g))
                                }
                                "1" -> {
                                    // View.post puts the dialog on the UI thread's message queue,
                                    // where fragment dialogs have to be shown.
                                    mView.post {
                                        LaoMoneyAddDialog.newInstance(object : LaoMoneyAddDialog.OnClickListener {
                                            override fun onYes() {
                                                ARouter.to(IntegerActivity::class.java)
                                            }
                                        }).show((BaseApplication.currentActivity!! as AppCompatActivity).supportFragmentManager, "LaoMoney42414AddDialog3123123")
                                    }
                                }
                            }
                        }
                    }
                }

                override fun error() {

                }
            }, GetLaoMoneyData::class.java)

    }

    /**
     * Sends an OrderFrom built from the item and the user ID as a Gson JSON body. The position is
     * used only in the success event.
     */
    private fun getShopping(mView:LinearLayoutCompat,item: GoodData,position:Int) {
        // item.id must be non-null here, or the !! throws before any request is sent.
        val from = OrderFrom(item.id!!,CommonLib.userID,"用户ID:"+ CommonLib.userID,"无","无",10086)
        val json = Gson().toJson(from)
        OkHttpUtil.toPost("http://api.example:9999/orders/insert", json.toRequestBody("application/json".toMediaTypeOrNull()),
            object :OkHttpUtil.RequestSuccess<GetShopping> {
                override fun success(data: GetShopping?) {
                    if (data != null) {
                        if (data.data != null) {
                            // On success the toast and a JF_DH_ADD event are posted to the UI
                            // thread together. The event carries the row position so subscribers
                            // can tell which row was redeemed.
                            if (data.data!!.putSuccess) {
                                mView.post {
                                    ToastUtil.show(AppHelper.getString(R.string.dui_cg))
                                    EventBusUtils.postEvent(EventBusMessage("JF_DH_ADD",position))
                                }
                            } else {
                                // When the order is refused, a laoMoney of 0 or more shows the
                                // add-points dialog and returns early. A null value, or a value
                                // such as -1, falls through to the toast below.
                                if (data.data!!.laoMoney!=null) {
                                    if (data.data!!.laoMoney!!.toInt()>-1) {
                                        mView.post {
                                            LaoMoneyAddDialog.newInstance(object : LaoMoneyAddDialog.OnClickListener {
                                                override fun onYes() {
                                                    ARouter.to(IntegerActivity::class.java)
                                                }
                                            }).show((BaseApplication.currentActivity!! as AppCompatActivity).supportFragmentManager, "LaoMo2444neyAddDialog3123123")
                                        }
                                        return
                                    }
                                }
                                ToastUtil.show(AppHelper.getString(R.string.sp_xj))
                            }
                        }
                    }
                }

                // A failed request leaves the row as it is and shows no message.
                override fun error() {

                }
            }, GetShopping::class.java)
    }
}
