/*
 * Turns yyyy-MM-dd date strings into display values: a zodiac sign key paired with its icon, an
 * age label and a dotted date. It also formats Date objects, shortens counts with a K suffix and
 * splits dash-separated text. Each date method creates a new SimpleDateFormat per call and reads
 * fields through a Calendar in the default time zone. Nothing is kept between calls.
 */
package cn.xz.hl.util

import android.graphics.drawable.Drawable
import cn.xz.hl.R
import cn.xz.hl.bean.XZBean
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date

object StarUtil {
    /**
     * These English keys are what goes into XZBean; the star value is only ever set from these
     * constants, never from the Chinese names in the comments.
     */
    private const val aquarius = "aquarius" //水瓶座
    private const val aries = "aries" //白羊座
    private const val pisces = "pisces" //双鱼座
    private const val taurus = "taurus" //金牛座
    private const val gemini = "gemini" //双子座
    private const val cancer = "cancer" //巨蟹座
    private const val leo = "leo" //狮子座
    private const val virgo = "virgo" //处女座
    private const val libra = "libra" //天秤座
    private const val scorpio = "scorpio" //天蝎座
    private const val sagittarius = "sagittarius" //射手座
    private const val capricorn =  "capricorn" //摩羯座

    /**
     * 生辰和星座
     * @param s 时间
     */
    fun to(s: String) : XZBean {
        // The defaults are aquarius and its icon, and they are returned unchanged when bornDate is
        // null, so every path yields a matching key and icon pair.
        var star : String =  aquarius
        var drawable: Drawable? = AppHelper.getDrawable(R.mipmap.icon_y_sp)
        // Unparseable text makes parse throw ParseException, which this method does not catch.
        // SimpleDateFormat is lenient by default, so out-of-range parts roll over: 2020-13-01 is
        // read as 2021-01-01.
        val bornDate: Date? = SimpleDateFormat("yyyy-MM-dd").parse(s)
        val born = Calendar.getInstance()
        if (bornDate != null) {
            born.time = bornDate
            // Calendar.MONTH is zero-based, so 1 is added to get the 1 to 12 values the when below
            // expects.
            val month = born[Calendar.MONTH] + 1
            val day = born[Calendar.DAY_OF_MONTH]
            // Each month has one cut-off day. A day above it gives the sign that starts in that
            // month; otherwise the sign carried over from the previous month applies. For
            // 1990-01-20, month 1 and day 20 > 19 give aquarius, while 1990-01-19 gives capricorn.
            when (month) {
                1 -> {
                    if (day > 19) {
                        star = aquarius
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_sp)
                    } else {
                        star = capricorn
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_mjz)
                    }
                }
                2 -> {
                    if (day > 18) {
                        star = pisces
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_sy)
                    } else {
                        star = aquarius
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_sp)
                    }
                }
                3 -> {
                    if (day > 20) {
                        star = aries
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_by)
                    } else {
                        star = pisces
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_sy)
                    }
                }
                4 -> {
                    if (day > 19) {
                        star = taurus
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_jnz)
                    } else {
                        star = aries
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_by)
                    }
                }
                5 -> {
                    if (day > 20) {
                        star = gemini
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_szz)
                    } else {
                        star = taurus
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_jnz)
                    }
                }
                6 -> {
                    if (day > 21) {
                        star = cancer
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_jx)
                    } else {
                        star = gemini
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_szz)
                    }
                }
                7 -> {
                    if (day > 22) {
                        star = leo
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_sz)
                    }else {
                        star = cancer
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_jx)
                    }
                }
                8 -> {
                    if (day > 22) {
                        star = virgo
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_cn)
                    }else {
                        star = leo
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_sz)
                    }
                }
                9 -> {
                    if (day > 22) {
                        star = libra
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_tpz)
                    }else {
                        star = virgo
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_cn)
                    }
                }
                10 -> {
                    if (day > 23) {
                        star = scorpio
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_tx)
                    }else {
                        star = libra
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_tpz)
                    }
                }
                11 -> {
                    if (day > 22) {
                        star = sagittarius
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_ssz)
                    }else {
                        star = scorpio
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_tx)
                    }
                }
                // December wraps the year: day 22 and later give capricorn, the same sign that
                // January gives for days up to 19.
                12 -> {
                    if (day > 21) {
                        star = capricorn
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_mjz)
                    }else {
                        star = sagittarius
                        drawable = AppHelper.getDrawable(R.mipmap.icon_y_ssz)
                    }
                }
            }
        }

        return XZBean(star, drawable)
    }

    /**
     * 根据生辰计算年龄
     * @param s 时间
     */
    fun toOld(s: String) : String {
        // The age is only the current year minus the birth year, and month and day are ignored, so
        // 2000-12-31 gives 24 on any day in 2024. If bornDate is null, the result is 0 followed by
        // the R.string.t_s text.
        val now = Calendar.getInstance()
        val nowYear = now[Calendar.YEAR]

        val bornDate: Date? = SimpleDateFormat("yyyy-MM-dd").parse(s)
        val born = Calendar.getInstance()
        var n = 0
        if (bornDate != null) {
            born.time = bornDate
            n = nowYear- born[Calendar.YEAR]
        }
        return n.toString() + AppHelper.getString(R.string.t_s)
    }
    /**
     * Reformats a yyyy-MM-dd string as year.month.day without zero padding, so 2021-03-05 becomes
     * 2021.3.5. It returns an empty string if bornDate is null.
     */
    fun setTimeD(s:String):String{
        val bornDate: Date? = SimpleDateFormat("yyyy-MM-dd").parse(s)
        val born = Calendar.getInstance()
        var n = ""
        if (bornDate != null) {
            born.time = bornDate
            n = "${born[Calendar.YEAR]}.${born[Calendar.MONTH].plus(1)}.${born[Calendar.DAY_OF_MONTH]}"
        }
        return n
    }
    /**
     * Formats a Date in the default time zone as year-month-day hour:minute:second on a 24-hour
     * clock with no zero padding, so 5 March 2021 09:07:04 gives 2021-3-5 9:7:4.
     */
    fun setTimeDMMSS(d: Date):String{
        val calendar = Calendar.getInstance()
        calendar.time = d
        return "${calendar[Calendar.YEAR]}-${calendar[Calendar.MONTH].plus(1)}-${calendar[Calendar.DAY_OF_MONTH]} " +
                "${calendar[Calendar.HOUR_OF_DAY]}:${calendar[Calendar.MINUTE]}:${calendar[Calendar.SECOND]}"
    }

    /**
     * Counts below 1000, negatives included, are printed as they are. Larger counts show whole
     * thousands and one truncated decimal: 12345 gives 12 and 345 / 100 = 3, so 12.3K, and 1000
     * gives 1.0K.
     */
    fun setNumString(num: Int): String {
        return if (num < 1000) {
            num.toString()
        } else {
            (num / 1000).toString() + "." + (num % 1000) / 100 + "K"
        }
    }


    /**
     * Splits on every dash and keeps each piece that still has a character once spaces are
     * removed; kept pieces keep their own spaces. So ' a -  -b' gives ' a ' and 'b', and an empty
     * string gives an empty list.
     */
    fun getStringToArray(s: String) : ArrayList<String>{
        val pieces: ArrayList<String> = ArrayList()
        s.split("-").forEach {
                if (it.replace(" ","").isNotEmpty()){
                    pieces.add(it)
                }
            }
        return pieces
    }
}
