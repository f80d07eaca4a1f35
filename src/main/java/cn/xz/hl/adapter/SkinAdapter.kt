/*
 * Shows one row per skin choice, loading its background image from item.mTxt and styling its
 * button as in use or not. Taps on llc_get are registered as child clicks, so the adapter's
 * child-click listener handles selection.
 */
package cn.xz.hl.adapter

import android.graphics.Color
import android.widget.ImageView
import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.bean.SkinSelect
import cn.xz.hl.util.AppHelper
import cn.xz.hl.util.FileSetUtil

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class SkinAdapter : BaseQuickAdapter<SkinSelect, BaseViewHolder>(R.layout.item_skin_list) {
    init {
        addChildClickViewIds(R.id.llc_get)
    }

    override fun convert(holder: BaseViewHolder, item: SkinSelect) {
        val ivBg = holder.getView<ImageView>(R.id.iv_pic)
        FileSetUtil.setBgWebPic(ivBg, item.mTxt)

        val mTvButton = holder.getView<TextView>(R.id.tv_button)

        // Every bind first resets the button to the unselected look, so a recycled row never keeps
        // the selected style; isSelect then overrides all three properties.
        mTvButton.background = AppHelper.getDrawable(R.drawable.bg_8a8a88a_8)
        mTvButton.text = AppHelper.getString(R.string.lj_sy)
        mTvButton.setTextColor(Color.parseColor("#999999"))
        if (item.isSelect) {
            mTvButton.background = AppHelper.getDrawable(R.drawable.bg_1296db_8_o)
            mTvButton.text = AppHelper.getString(R.string.lj_sy_z)
            mTvButton.setTextColor(Color.parseColor("#1296db"))
        }
    }


}
