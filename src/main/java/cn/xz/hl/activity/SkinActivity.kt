/*
 * Lists skin names passed under "jump_type" and stores the chosen one in a companion field that
 * outlives the screen. Tapping an item's llc_get view stores its text and closes; llcNo clears the
 * choice and closes.
 */
package cn.xz.hl.activity

import androidx.recyclerview.widget.LinearLayoutManager
import cn.xz.hl.R
import cn.xz.hl.adapter.SkinAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.SkinSelect
import cn.xz.hl.databinding.ActivitySkinBinding

class SkinActivity : BaseActivity<ActivitySkinBinding>(R.layout.activity_skin) {


    companion object {
        /**
         * Kept across instances, so the next opening marks the matching entry as selected; empty
         * means none.
         */
        var mSkinSelect = ""
    }

    override fun initData() {
        // Without the list extra no adapter is set, and the list stays empty.
        intent.getStringArrayListExtra("jump_type")?.apply {
            initRv(this)
        }
    }

    private fun initRv(skins: ArrayList<String>) {
        val adapter = SkinAdapter()
        val manager = LinearLayoutManager(this)
        mDataBind.rvList.layoutManager = manager
        mDataBind.rvList.adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position ->
            adapter.getItem(position).apply {
                when (view.id) {
                    R.id.llc_get -> {
                        mSkinSelect = mTxt
                        finish()
                    }
                }
            }
        }
        val skinList = arrayListOf<SkinSelect>()
        skins.forEach {
            val skinSelect = SkinSelect().apply {
                mTxt = it
                // An exact string match marks the current choice, so duplicate names would all be
                // marked.
                if (it == mSkinSelect) {
                    isSelect = true
                }
            }
            skinList.add(skinSelect)
        }
        adapter.setList(skinList)
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener {
            finish()
        }
        mDataBind.llcNo.setOnClickListener {
            mSkinSelect = ""
            finish()
        }
    }
}
