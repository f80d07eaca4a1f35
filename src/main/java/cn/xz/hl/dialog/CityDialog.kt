package cn.xz.hl.dialog

import android.widget.TextView

import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import cn.xz.hl.bean.AreaEntity
import cn.xz.hl.bean.CityEntity
import cn.xz.hl.bean.MapData
import cn.xz.hl.bean.ProvinceEntity

import com.google.gson.Gson
import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter
import com.zyyoona7.wheel.listener.OnItemSelectedListener

/**
 * Three linked wheels (province, city, district) whose current picks are shown in tvCity;
 * confirming passes that text to the listener.
 */
class CityDialog : BaseDialogRxFragment() {

    private var wv1: WheelView? = null
    private var wv2: WheelView? = null
    private var wv3: WheelView? = null
    private var tvC: TextView? = null
    private var tvO: TextView? = null
    private var tvCity: TextView? = null

    private var mAdapter1: ArrayWheelAdapter<String>? = null
    private var mAdapter2: ArrayWheelAdapter<String>? = null
    private var mAdapter3: ArrayWheelAdapter<String>? = null

    /**
     * Display names for the three wheels; mList1..mList3 hold the full parsed records they are
     * filtered from.
     */
    private val mL1 = ArrayList<String>()
    private val mL2 = ArrayList<String>()
    private val mL3 = ArrayList<String>()

    private val mList1 = ArrayList<ProvinceEntity>()
    private val mList2 = ArrayList<CityEntity>()
    /**
     * Cities of the selected province, in the same order as mL2, so a wv2 position indexes both
     * lists.
     */
    private val mList21 = ArrayList<CityEntity>()
    private val mList3 = ArrayList<AreaEntity>()

    override fun configDialog() {
        setDialogSize(80)
    }

    override fun initViews() {
        dialog?.apply {
            wv1 = findViewById(R.id.wv1)
            wv2 = findViewById(R.id.wv2)
            wv3 = findViewById(R.id.wv3)

            tvC = findViewById(R.id.tv_c)
            tvO = findViewById(R.id.tv_o)
            tvCity = findViewById(R.id.tv_city)
        }
        initData()
        initEvent()
    }


    private fun initData() {
        wv1?.post {
            wv1?.setTextSize(70)
            wv2?.setTextSize(70)
            wv3?.setTextSize(70)
        }
        // Posted so parsing and adapter setup run on the UI thread after initViews returns and the
        // views are in place.
        wv2?.post {

            val data = Gson().fromJson(MapData.provinceList, Array<ProvinceEntity>::class.java)
            mList1.addAll(data)

            for (entity in mList1) {
                mL1.add(entity.name)
            }

            val datac = Gson().fromJson(MapData.cityList, Array<CityEntity>::class.java)
            mList2.addAll(datac)

            val data3 = Gson().fromJson(MapData.areaList, Array<AreaEntity>::class.java)
            mList3.addAll(data3)

            mAdapter1 = ArrayWheelAdapter(mL1)
            wv1?.setAdapter(mAdapter1)

            for (entity in mList2) {
                // On open, the city wheel lists the cities of the first province.
                if (entity.provinceCode == mList1[0].code) {
                    mL2.add(entity.name)
                    mList21.add(entity)
                }
            }
            mAdapter2 = ArrayWheelAdapter(mL2)
            wv2?.setAdapter(mAdapter2)

            for (entity in mList3) {
                if (entity.cityCode == mList2[0].code) {
                    mL3.add(entity.name)
                }
            }
            mAdapter3 = ArrayWheelAdapter(mL3)
            wv3?.setAdapter(mAdapter3)

            // Joins the first name of each non-empty wheel with a leading space, e.g. "P", "C",
            // "D" gives " P C D".
            tvCity?.post {
                var data = ""
                if (mL1.isNotEmpty()) {
                    data = data + " ${mL1[0]}"
                }
                if (mL2.isNotEmpty()) {
                    data = data + " ${mL2[0]}"
                }
                if (mL3.isNotEmpty()) {
                    data = data + " ${mL3[0]}"
                }
                tvCity?.text = data
            }
        }
    }

    private fun initEvent() {

        wv1?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(
                wheelView: WheelView,
                adapter: ArrayWheelAdapter<*>,
                position: Int
            ) {
                wv2?.post {

                    //刷新二级
                    mL2.clear()
                    // Rebuilt together with mL2 to keep the two lists index-aligned.
                    mList21.clear()
                    for (entity in mList2) {
                        if (entity.provinceCode == mList1[position].code) {
                            mL2.add(entity.name)
                            mList21.add(entity)
                        }
                    }

                    // A new adapter is set on every change rather than updating the old one.
                    mAdapter2 = ArrayWheelAdapter(mL2)
                    wv2?.setAdapter(mAdapter2)

                    // Changing the province empties the district wheel. It is filled again only
                    // when wv2 reports a selection, so the text then shows province and city only.
                    mL3.clear()
                    mAdapter3 = ArrayWheelAdapter(mL3)
                    wv3?.setAdapter(mAdapter3)
                    tvCity?.post {
                        val data = "" + mL1[position] + " ${wv2?.selectedItem}"
                        tvCity?.text = data
                    }
                }
            }
        })
        wv2?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(
                wheelView: WheelView,
                adapter: ArrayWheelAdapter<*>,
                position: Int
            ) {

                wv3?.post {
                    //刷新三级
                    mL3.clear()

                    for (entity in mList3) {
                        // The position comes from wv2, so it indexes mList21, the current
                        // province's cities, not the full mList2.
                        if (entity.cityCode == mList21[position].code) {
                            mL3.add(entity.name)
                        }
                    }
                    mAdapter3 = ArrayWheelAdapter(mL3)
                    wv3?.setAdapter(mAdapter3)
                    tvCity?.post {
                        val data = "" + wv1?.selectedItem + " ${mL2[position]} ${wv3?.selectedItem}"
                        tvCity?.text = data
                    }
                }


            }
        })
        wv3?.setOnItemSelectedListener(object : OnItemSelectedListener {
            override fun onItemSelected(
                wheelView: WheelView,
                adapter: ArrayWheelAdapter<*>,
                position: Int
            ) {
                tvCity?.post {
                    val data = "" + wv1?.selectedItem + " ${wv2?.selectedItem} ${wv3?.selectedItem}"
                    tvCity?.text = data
                }
            }
        })

        // The confirm button is wired only if a listener was passed through newInstance. Otherwise
        // tapping it does nothing.
        if (tvO != null && mClickListener != null && tvCity != null) {
            tvO?.setOnClickListener {
                // An empty summary is not reported, but the dialog still closes.
                if ("${tvCity?.text!!}".isNotEmpty()) {
                    mClickListener?.onYes("${tvCity!!.text!!}")
                }
                dismiss()
            }
        }

        if (tvC != null) {
            tvC?.setOnClickListener {
                dismiss()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.item_city
    }

    interface OnClickListener {
        fun onYes(data: String)
    }

    private var mClickListener: OnClickListener? = null

    companion object {
        /**
         * The listener is kept in a field, so it is set only through this factory.
         */
        fun newInstance(clickListener: OnClickListener): CityDialog {
            val ncd = CityDialog()
            ncd.mClickListener = clickListener
            return ncd
        }
    }
}
