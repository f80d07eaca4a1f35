/*
 * Binds one order record to a list row: each text field is filled from the record or set blank
 * when the value is null or empty, the product picture is loaded from the web, and the status
 * label and logistics block are chosen by the order status code. BaseQuickAdapter calls convert
 * for every row it binds. Taps on the order number and the logistics number copy that number to
 * the clipboard and show a toast. A tap on the picture passes the image address to the full-screen
 * viewer.
 */
package cn.xz.hl.adapter

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat

import cn.xz.hl.R
import cn.xz.hl.bean.OrderData
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.BigImageViewPagerUtils
import cn.xz.hl.util.FileSetUtil
import cn.xz.hl.util.StarUtil
import cn.xz.hl.util.ToastUtil
import cn.xz.hl.util.gone
import cn.xz.hl.util.visible

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class OrderListAdapter : BaseQuickAdapter<OrderData, BaseViewHolder>(R.layout.item_order_list){

    /**
     * Runs on every bind of a row. Rows are recycled, so every field is written on every path,
     * blank or null included, and no value from an earlier order stays on screen.
     */
    override fun convert(holder: BaseViewHolder, item: OrderData) {
        val tvContent = holder.getView<TextView>(R.id.tv_content)
        val ivPic = holder.getView<ImageView>(R.id.iv_pic)
        val tvName = holder.getView<TextView>(R.id.tv_name)
        val tvPhone = holder.getView<TextView>(R.id.tv_phone)
        val tvAd = holder.getView<TextView>(R.id.tv_ad)
        val llcWl = holder.getView<LinearLayoutCompat>(R.id.llc_wl)
        val tvNum = holder.getView<TextView>(R.id.tv_num)
        val tvDd = holder.getView<TextView>(R.id.tv_dd)
        val tvTime = holder.getView<TextView>(R.id.tv_time)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        if (item.orderNo!=null){
            if (item.orderNo!!.isNotEmpty()){
                tvDd.text=item.orderNo
            }else tvDd.text=""
        }else tvDd.text=""
        // Clearing the drawable when there is no image keeps a recycled row from showing another
        // order's picture.
        if (item.goodsImg!=null){
            if (item.goodsImg!!.isNotEmpty()){
                FileSetUtil.setWebPic(ivPic,item.goodsImg!!)
            }else ivPic.setImageDrawable(null)
        }else ivPic.setImageDrawable(null)
        if (item.goodsDescription!=null){
            if (item.goodsDescription!!.isNotEmpty()){
                tvContent.text=item.goodsDescription!!
            }else tvContent.text=""
        }else tvContent.text=""
        if (item.userName!=null){
            if (item.userName!!.isNotEmpty()){
                tvName.text=item.userName
            }else tvName.text=""
        }else tvName.text=""
        if (item.userPhone!=null){
            if (item.userPhone!!.isNotEmpty()){
                tvPhone.text=item.userPhone
            }else tvPhone.text=""
        }else tvPhone.text=""
        if (item.userAddress!=null){
            if (item.userAddress!!.isNotEmpty()){
                tvAd.text=item.userAddress
            }else tvAd.text=""
        }else tvAd.text=""
        // createTime is formatted by StarUtil whenever it is non-null; unlike the string fields,
        // it has no empty check.
        if (item.createTime!=null){
            tvTime.text=StarUtil.setTimeDMMSS(item.createTime!!)
        }else tvTime.text=""

        if (item.logNo!=null){
            if (item.logNo!!.isNotEmpty()){
                tvNum.text=item.logNo
            }else{
                tvNum.text=""
            }
        }else{
            tvNum.text=""
        }

        val orange=Color.parseColor("#FFCC00")
        val green=Color.parseColor("#00CC00")
        val gray=Color.parseColor("#8a8a8a")
        // Status 0 hides the logistics block and shows the orange label, and status 1 shows the
        // block with the green label. Any other value, such as 2 or -1, falls to the gray branch
        // and also shows the block.
        when(item.orderStatus){
            0->{
                llcWl.gone()
                tvStatus.text= AppHelper.getString(R.string.dd_dcl)
                tvStatus.setTextColor(orange)
            }
            1->{
                llcWl.visible()
                tvStatus.text= AppHelper.getString(R.string.dd_jxz)
                tvStatus.setTextColor(green)
            }
            else->{
                llcWl.visible()
                tvStatus.text= AppHelper.getString(R.string.dd_ywc)
                tvStatus.setTextColor(gray)
            }
        }



        // Listeners are replaced on each bind, so each lambda captures the current item. A blank
        // logNo makes the tap do nothing and shows no toast.
        tvNum.setOnClickListener {
            if (item.logNo!=null){
                if (item.logNo!!.isNotEmpty()){
                    val clipboard=context. getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The clip label is null, so only the number itself is copied.
                    val clip = ClipData.newPlainText(null,item.logNo)
                    clipboard.setPrimaryClip(clip)
                    ToastUtil.show(AppHelper.getString(R.string.d_fz_c))
                }
            }
        }

        // Uses the same copy-and-toast steps as the logistics number, applied to the order number.
        tvDd.setOnClickListener {
            if (item.orderNo!=null){
                if (item.orderNo!!.isNotEmpty()){
                    val clipboard=context. getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    val clip = ClipData.newPlainText(null,item.orderNo)
                    clipboard.setPrimaryClip(clip)
                    ToastUtil.show(AppHelper.getString(R.string.d_fz_c))
                }
            }
        }

        // goodsImg is passed as it is, so a tap reaches the viewer even when the image was null or
        // empty.
        ivPic.setOnClickListener {
            BigImageViewPagerUtils.toShow(item.goodsImg)
        }



    }
}
