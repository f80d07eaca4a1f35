/*
 * Lets the user pick a birth date on three wheels (years from the current year back 80, months 1
 * to 12, days) and passes it back as "year-month-day" text. newInstance stores the listener before
 * showing. initViews looks up the views on the dialog, then fills the wheels before adding
 * listeners. Picking a year or month resizes the day wheel through setDays. Any pick rewrites
 * tvDay, which the confirm text reads.
 */
package cn.xz.hl.dialog

import android.widget.TextView
import cn.xz.hl.R
import cn.xz.hl.base.BaseDialogRxFragment
import com.zyyoona7.wheel.WheelView
import com.zyyoona7.wheel.adapter.ArrayWheelAdapter
import java.util.Calendar

class BirthdayDialog : BaseDialogRxFragment() {
    interface OnClickListener{
        fun onYes(str:String)
    }

    private var mClickListener: OnClickListener?=null
    companion object{
        /**
         * The only place the listener is set; with none, the confirm text gets no click handler at
         * all.
         */
        fun newInstance(clickListener: OnClickListener): BirthdayDialog {
            val dialog=BirthdayDialog()
            dialog.mClickListener = clickListener
            return dialog
        }
    }
    override fun configDialog() {
        setDialogSize(80)
    }

    override fun getLayoutId(): Int {
        return R.layout.item_birthday
    }

    private var wv1: WheelView? = null
    private var wv2: WheelView? = null
    private var wv3: WheelView? = null
    private var tvC:TextView?=null
    private var tvO:TextView?=null
    private var tvDay:TextView?=null
    /**
     * Views come from the shown dialog, so with no dialog every field stays null and the safe
     * calls below do nothing.
     */
    override fun initViews() {
        dialog?.apply {
            wv1 = findViewById(R.id.wv1)
            wv2 = findViewById(R.id.wv2)
            wv3 = findViewById(R.id.wv3)
            tvC=findViewById(R.id.tv_c)
            tvO=findViewById(R.id.tv_o)
            tvDay=findViewById(R.id.tv_day)
        }
        initData()
        initEvent()
    }

    private fun initData() {
        // post runs this later on the main thread, after the current work, instead of straight
        // away.
        wv1?.post {
            wv1?.textSize = 90
            wv2?.textSize = 120
            wv3?.textSize = 120
        }
        val stringList =  ArrayList<String>()
        val c = Calendar.getInstance()
        var start = c.get(Calendar.YEAR)

        // the last 80 years, newest first
        var end  =start-80+1
        while (start >= end) {
            stringList.add(start.toString())
            start--
        }
        wv1?.adapter=ArrayWheelAdapter(stringList)
        val stringList2 =  ArrayList<String>()
        // 1 until 13 yields 1 to 12.
        for(i in 1 until 13){
            stringList2.add(i.toString())
        }
        wv2?.adapter= ArrayWheelAdapter(stringList2)
        val stringList3 =  ArrayList<String>()
        // Days 1 to 31 for the first month shown, January; setDays fits them to a chosen month.
        for(i in 1 until 32){
            stringList3.add(i.toString())
        }
        wv3?.adapter= ArrayWheelAdapter(stringList3)
    }

    // Days on the day wheel: as many as the chosen month of the chosen year has; a new length
    // starts the wheel again at day 1.
    private var days = 31
    private fun setDays() {
        val c = Calendar.getInstance()
        // The wheel month is 1-based but Calendar months start at 0, hence the -1; day 1 keeps set
        // from rolling into the next month. For example, February of a leap year gives 29.
        c.set(wv1?.selectedItem.toString().toInt(), wv2?.selectedItem.toString().toInt() - 1, 1)
        val max = c.getActualMaximum(Calendar.DAY_OF_MONTH)
        // Skipping an unchanged length keeps the day wheel's current pick.
        if (days == max) return
        days = max
        wv3?.adapter= ArrayWheelAdapter((1..days).map { it.toString() })
    }
    private fun initEvent() {
        wv1?.setOnItemSelectedListener(object : com.zyyoona7.wheel.listener.OnItemSelectedListener{
            override fun onItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, pos: Int) {
                setDays()
                // Posting lets the text be built after setDays may have swapped the day adapter.
                tvDay?.post {
                    tvDay?.text=""+wv1?.selectedItem+"-"+wv2?.selectedItem+"-"+wv3?.selectedItem
                }
            }
        })
        wv2?.setOnItemSelectedListener(object : com.zyyoona7.wheel.listener.OnItemSelectedListener{
            override fun onItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, pos: Int) {
                setDays()
                tvDay?.post {
                    tvDay?.text=""+wv1?.selectedItem+"-"+wv2?.selectedItem+"-"+wv3?.selectedItem
                }
            }
        })
        wv3?.setOnItemSelectedListener(object : com.zyyoona7.wheel.listener.OnItemSelectedListener{
            override fun onItemSelected(wheelView: WheelView, adapter: ArrayWheelAdapter<*>, pos: Int) {
                tvDay?.post {
                    tvDay?.text=""+wv1?.selectedItem+"-"+wv2?.selectedItem+"-"+wv3?.selectedItem
                }
            }
        })
        // The handler is attached only if a listener and tvDay exist now; otherwise tapping tvO
        // does not even dismiss.
        tvO?.apply {
            if(mClickListener!=null&&tvDay!=null) {
                setOnClickListener {
                    // The text stays empty until some wheel fires a selection, so an untouched
                    // dialog reports nothing but still closes.
                    if (tvDay?.text!!.toString().length > 0) {
                        mClickListener?.apply {
                            onYes(tvDay!!.text!!.toString())
                        }
                    }
                    dismiss()
                }
            }
        }
        // Cancel closes without calling the listener.
        tvC?.apply {
            setOnClickListener {
                dismiss()
            }
        }

    }

}
