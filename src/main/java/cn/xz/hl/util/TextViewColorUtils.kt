/*
 * Styles TextView text in three ways: it paints a horizontal color gradient through the view's
 * TextPaint shader, adds spans that recolor and resize each match of a pattern, and adds a
 * strikethrough span. It also converts wide characters to narrow ones. setTextViewGLAll and
 * setDeleteLineGL add spans to the SpannableString passed in and return it, so calls can be
 * chained on one string. Colors go through Color.parseColor, and a bad color string ends in the
 * calling method's catch block.
 */
package cn.xz.hl.util

import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.widget.TextView
import java.util.regex.Pattern

object TextViewColorUtils {
    /**
     * str is one color or two joined by a dash, such as #FF0000-#0000FF. The gradient spans x = 0
     * to text length times text size, which treats the font size as each character's width; past
     * that end, CLAMP repeats the end color. The text must already be set, because its length is
     * read here. Any failure, such as a bad color or an empty part after the dash, is swallowed
     * before the shader is assigned, so the paint stays as it was.
     */
    fun to(tv: TextView, str: String) {
        try {
            if (str.contains("-")) {
                val list: ArrayList<String> = str.split("-") as ArrayList<String>
                if (list.isNotEmpty()) {
                    var startColor = ""
                    var endColor = ""
                    if (list.size == 1) {
                        startColor = list[0]
                        endColor = list[0]
                    } else {
                        startColor = list[0]
                        endColor = list[1]
                    }
                    val length = tv.text.length
                    val paint: TextPaint = tv.paint
                    val textSize: Float = paint.textSize

                    val width = length * textSize

                    val shader = LinearGradient(
                        0f, 0f, width, 0f,
                        intArrayOf(Color.parseColor(startColor), Color.parseColor(endColor)),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    )
                    paint.shader = shader
                }
            } else {
                // One color is given for both stops, so the shader paints the text in that solid
                // color.
                if (str.isNotEmpty()) {
                    val length = tv.text.length
                    val paint: TextPaint = tv.paint
                    val textSize: Float = paint.textSize
                    val width = length * textSize
                    val shader = LinearGradient(
                        0f, 0f, width, 0f,
                        intArrayOf(Color.parseColor(str), Color.parseColor(str)),
                        floatArrayOf(0f, 1f),
                        Shader.TileMode.CLAMP
                    )
                    paint.shader = shader
                }
            }
        } catch (e: Exception) {

        }
    }



    /**
     * Shifts each char whose code is strictly between 65280 and 65375 down by 65248, so 65313
     * becomes 65, 'A'. Code 12288 becomes a plain space, and all other chars are kept as they are.
     */
    fun ToDBC(input: String): String {
        val c: CharArray = input.toCharArray()
        for (i in c.indices) {
            if (c[i].code == 12288) {
                c[i] = 32.toChar()
                continue
            }
            if (c[i].code > 65280 && c[i].code < 65375) c[i] = (c[i] - 65248)
        }
       return String(c)
    }
    /**
     * h is compiled as a regular expression, so characters such as . or ( act as pattern syntax.
     * Every match gets the fixed color #FFA319 and a size of sizeTxt in dip. On any exception, the
     * plain text q is shown instead.
     */
    fun setTextViewGL(tv: TextView, h:String, q:String, sizeTxt :Int){
        try {
            val style = SpannableString(q)
            val pattern: Pattern = Pattern.compile(h)
            val matcher = pattern.matcher(style)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val color: Any = ForegroundColorSpan(Color.parseColor("#FFA319"))
                val sizes:Any = AbsoluteSizeSpan(sizeTxt,true)
                style.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                style.setSpan(sizes, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            tv.text = style
        }catch (e:Exception){
            e.printStackTrace()
            tv.text = q
        }
    }
    /**
     * Works like the TextView version, except that h is matched literally, the color comes from c,
     * and the result is returned. On failure, a fresh unstyled copy of q is returned.
     */
    fun setTextViewGL(h:String, q:String, sizeTxt :Int,c:String):SpannableString{
        try {
            val style = SpannableString(q)
            val pattern: Pattern = Pattern.compile(h, Pattern.LITERAL) // Pattern.LITERAL 普通源字符串
            val matcher = pattern.matcher(style)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val color: Any = ForegroundColorSpan(Color.parseColor(c))
                val size:Any = AbsoluteSizeSpan(sizeTxt,true)
                style.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                style.setSpan(size, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return style
        }catch (e:Exception){
            e.printStackTrace()
            return SpannableString(q)
        }
    }

    /**
     * Strikes through the first str.length characters of q and changes q itself; str.length must
     * not exceed the length of q.
     */
    fun setDeleteLineGL(str:String,q:SpannableString):SpannableString{
        q.setSpan(StrikethroughSpan(),0,str.length,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return q
    }

    /**
     * Adds spans to q in place. On failure it returns null, but spans already added for earlier
     * matches stay on q.
     */
    fun setTextViewGLAll(h:String, q:SpannableString, sizeTxt :Int,c:String):SpannableString?{
        try {
            val pattern: Pattern = Pattern.compile(h, Pattern.LITERAL) // Pattern.LITERAL 普通源字符串
            val matcher = pattern.matcher(q)
            while (matcher.find()) {
                val start = matcher.start()
                val end = matcher.end()
                val color: Any = ForegroundColorSpan(Color.parseColor(c))
                val size:Any = AbsoluteSizeSpan(sizeTxt,true)
                q.setSpan(color, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                q.setSpan(size, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            return q
        }catch (e:Exception){
            e.printStackTrace()
            return null
        }
    }

}
