/*
 * Shows a three-wheel province, city and area picker in a dialog and reports the chosen names to a
 * caller. Gson parses province, city and area records from MapData JSON strings. Each wheel's
 * names are filtered from the level above by matching provinceCode or cityCode. Picking on wv1
 * rebuilds the city wheel and empties the area wheel, and picking on wv2 rebuilds the area wheel.
 * Every pick rewrites tvCity with the joined names, and confirm hands that text to the
 * OnClickListener given to newInstance.
 */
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
     * Display names for the three wheels; mProvinces..mAreas hold the full parsed records they are
     * filtered from.
     */
    private val mProvinceNames = ArrayList<String>()
    private val mCityNames = ArrayList<String>()
    private val mAreaNames = ArrayList<String>()

    private val mProvinces = ArrayList<ProvinceEntity>()
    private val mCities = ArrayList<CityEntity>()
    /**
     * Cities of the selected province, in the same order as mCityNames, so a wv2 position indexes
     * both lists.
     */
    private val mProvinceCities = ArrayList<CityEntity>()
    private val mAreas = ArrayList<AreaEntity>()

    override fun configDialog() {
        setDialogSize(80)
    }

    /**
     * Finds the views on the dialog before loading data and wiring listeners, because initData and
     * initEvent both use these fields; a view absent from the layout leaves its field null, so
     * every ?. call on it is skipped.
     */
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


    /**
     * Text sizing and all data loading are queued with post, so they run on the main thread after
     * initViews has returned rather than inline.
     */
    private fun initData() {
        wv1?.post {
            wv1?.setTextSize(70)
            wv2?.setTextSize(70)
            wv3?.setTextSize(70)
        }
        wv2?.post {

            val provinces = Gson().fromJson(MapData.provinceList, Array<ProvinceEntity>::class.java)
            // The record lists are only appended to here and never cleared, so they hold one copy
            // of the data per call of this block.
            mProvinces.addAll(provinces)

            for (entity in mProvinces) {
                mProvinceNames.add(entity.name)
            }

            val cities = Gson().fromJson(MapData.cityList, Array<CityEntity>::class.java)
            mCities.addAll(cities)

            val areas = Gson().fromJson(MapData.areaList, Array<AreaEntity>::class.java)
            mAreas.addAll(areas)

            mAdapter1 = ArrayWheelAdapter(mProvinceNames)
            wv1?.setAdapter(mAdapter1)

            // The first city wheel holds the cities of the first province, the same filtering
            // wv1's listener applies for position 0; mProvinces[0] throws if the parsed province
            // array is empty.
            for (entity in mCities) {
                if (entity.provinceCode == mProvinces[0].code) {
                    mCityNames.add(entity.name)
                    mProvinceCities.add(entity)
                }
            }
            mAdapter2 = ArrayWheelAdapter(mCityNames)
            wv2?.setAdapter(mAdapter2)

            for (entity in mAreas) {
                if (entity.cityCode == mCities[0].code) {
                    mAreaNames.add(entity.name)
                }
            }
            mAdapter3 = ArrayWheelAdapter(mAreaNames)
            wv3?.setAdapter(mAdapter3)

            // Joins the first name of each non-empty list, each prefixed by a space, so names A, B
            // and C give " A B C" with a leading space; an empty list just drops its part.
            tvCity?.post {
                var data = ""
                if (mProvinceNames.isNotEmpty()) {
                    data = data + " ${mProvinceNames[0]}"
                }
                if (mCityNames.isNotEmpty()) {
                    data = data + " ${mCityNames[0]}"
                }
                if (mAreaNames.isNotEmpty()) {
                    data = data + " ${mAreaNames[0]}"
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
                // Runs after the current frame: refills the city names for the province at this
                // position, installs a fresh adapter and leaves the area wheel empty until wv2's
                // listener fills it.
                wv2?.post {

                    //刷新二级
                    mCityNames.clear()
                    // Rebuilt together with mCityNames to keep the two lists index-aligned.
                    mProvinceCities.clear()
                    for (entity in mCities) {
                        if (entity.provinceCode == mProvinces[position].code) {
                            mCityNames.add(entity.name)
                            mProvinceCities.add(entity)
                        }
                    }

                    mAdapter2 = ArrayWheelAdapter(mCityNames)
                    wv2?.setAdapter(mAdapter2)

                    mAreaNames.clear()
                    mAdapter3 = ArrayWheelAdapter(mAreaNames)
                    wv3?.setAdapter(mAdapter3)
                    tvCity?.post {
                        // The area part is left out because mAreaNames was just cleared, and the
                        // city part is whatever wv2 reports as selected after its new adapter is
                        // set.
                        val data = "" + mProvinceNames[position] + " ${wv2?.selectedItem}"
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

                // Refills only the area wheel, keeping the province and city wheels as they are.
                wv3?.post {
                    //刷新三级
                    mAreaNames.clear()

                    for (entity in mAreas) {
                        // The position comes from wv2, so it indexes mProvinceCities, the current
                        // province's cities, not the full mCities.
                        if (entity.cityCode == mProvinceCities[position].code) {
                            mAreaNames.add(entity.name)
                        }
                    }
                    mAdapter3 = ArrayWheelAdapter(mAreaNames)
                    wv3?.setAdapter(mAdapter3)
                    tvCity?.post {
                        // The city name is read by the same position from mCityNames, while the
                        // province and area come from the wheels' current selections.
                        val data = "" + wv1?.selectedItem + " ${mCityNames[position]} ${wv3?.selectedItem}"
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
                // Rebuilds the label from all three wheels' selections; a null wheel or null
                // selection appears in the text as "null".
                tvCity?.post {
                    val data = "" + wv1?.selectedItem + " ${wv2?.selectedItem} ${wv3?.selectedItem}"
                    tvCity?.text = data
                }
            }
        })

        // The confirm handler is attached only if a callback existed when initEvent ran, so
        // without newInstance's listener tapping tvO does nothing; when attached, it forwards a
        // non-empty label and dismisses either way.
        if (tvO != null && mClickListener != null && tvCity != null) {
            tvO?.setOnClickListener {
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

    /**
     * Receives the space-joined label when the user confirms.
     */
    interface OnClickListener {
        fun onYes(data: String)
    }

    /**
     * Set only by newInstance, since it is private.
     */
    private var mClickListener: OnClickListener? = null

    companion object {
        fun newInstance(clickListener: OnClickListener): CityDialog {
            val dialog = CityDialog()
            dialog.mClickListener = clickListener
            return dialog
        }
    }
}
