/*
 * Shows goods in a two-column grid along with the user's shipping address. initData creates the
 * adapter before requesting the goods, and onResume fetches the address every time the screen
 * returns. Both responses feed the same adapter in whichever order they arrive. A "JF_DH_ADD"
 * event carrying an item position raises that item's redeemed count by one and redraws only that
 * cell.
 */
package cn.xz.hl.activity

import androidx.recyclerview.widget.GridLayoutManager
import cn.xz.hl.R
import cn.xz.hl.adapter.ChangeAdapter
import cn.xz.hl.base.BaseActivity
import cn.xz.hl.bean.CommonLib
import cn.xz.hl.bean.EventBusMessage
import cn.xz.hl.bean.GoodData
import cn.xz.hl.bean.GoodEntity
import cn.xz.hl.bean.IndexForm
import cn.xz.hl.bean.SetNewUser
import cn.xz.hl.bean.ShoppingAddress
import cn.xz.hl.util.AppHelper
import cn.xz.hl.databinding.ActivityChangeBinding
import cn.xz.hl.net.OkHttpUtil
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class ChangeActivity : BaseActivity<ActivityChangeBinding>(R.layout.activity_change, true) {
    private var mAdapter: ChangeAdapter? = null
    /**
     * Holds the last parsed address. The goods callback also hands it to the adapter, so a list
     * that loads after the address still receives it. If parsing fails, it keeps its previous
     * value.
     */
    private var mAddress: ShoppingAddress? = null
    override fun initData() {
        initRv()
        initNet()
    }

    private fun initNet() {
        val indexForm = IndexForm(1, 100)
        // IndexForm is sent as a JSON body, and only this one request is made for goods.
        val jsonString = Gson().toJson(indexForm)
        val requestBody: RequestBody =
            jsonString.toRequestBody("application/json".toMediaTypeOrNull())
        val url = "http://shop.example:9999/goods/getPage"
        OkHttpUtil.toPost(url, requestBody, object : OkHttpUtil.RequestSuccess<GoodEntity> {
            override fun success(data: GoodEntity?) {
                data?.let { dataLib ->
                    mDataBind.tvTitle.post {
                        dataLib.data?.let { data1 ->
                            if (mAdapter != null) {
                                mAdapter!!.setList(data1.records)
                                mAdapter!!.setAddress(mAddress)
                            }
                        }
                    }

                }
            }

            override fun error() {}
        }, GoodEntity::class.java)
    }

    private fun initRv() {
        // 设置布局管理器为 GridLayoutManager，指定列数为 2
        val gridLayoutManager = GridLayoutManager(this, 2)
        mDataBind.rvList.layoutManager = gridLayoutManager
        mAdapter = ChangeAdapter()
        mDataBind.rvList.adapter = mAdapter
    }

    override fun initEvent() {
        mDataBind.viewBack.setOnClickListener { finish() }
    }

    private fun initAddress() {
        val formBody = FormBody.Builder()
            .add("code", CommonLib.userID)
            .build()
        OkHttpUtil.toPost(
            "http://shop.example:9999/userData/getUserAddressById",
            formBody,
            object : OkHttpUtil.RequestSuccess<SetNewUser> {
                override fun success(data: SetNewUser?) {
                    val dataLib = data?.data
                    // A null or empty address string leaves both mAddress and the adapter
                    // unchanged.
                    if (dataLib != null && dataLib.isNotEmpty()) {

                        mDataBind.tvTitle.post {
                            if (mAdapter != null) {
                                try {
                                    val content = data.data
                                    // splitAddress must return at least four parts. Parts 2 and 3
                                    // are joined with a space, so ["A","1","B","C"] becomes
                                    // ShoppingAddress("A","1","B C"). Any failure is caught and
                                    // printed, and the previous mAddress is passed on instead.
                                    val strings =
                                        AppHelper.splitAddress(content!!)!!.toTypedArray()
                                    mAddress = ShoppingAddress(
                                        strings[0],
                                        strings[1],
                                        "${strings[2]} ${strings[3]}"
                                    )
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                }
                                mAdapter!!.setAddress(mAddress)
                            }
                        }
                    }
                }

                override fun error() {}
            },
            SetNewUser::class.java
        )
    }

    override fun onResume() {
        super.onResume()
        // Fetches again on every resume, so an address changed while this screen was hidden shows
        // up on return.
        initAddress()
    }

    override fun initEventBus(message: EventBusMessage) {
        super.initEventBus(message)
        if (message.messageTag == "JF_DH_ADD") {
            mDataBind.tvTitle.post {
                val position = message.messageBody as Int
                // A position of -1 means no item. Any other value is used directly as an index
                // into the adapter data, and redeemedQuantity must be non-null; for example, 4
                // becomes 5.
                if (position != -1) {
                    mAdapter?.let { adapter ->
                        val list = adapter.data as ArrayList<GoodData>
                        val item = list[position]
                        item.redeemedQuantity = item.redeemedQuantity!! + 1
                        mAdapter!!.notifyItemChanged(position)
                    }
                }


            }
        }
    }
}
