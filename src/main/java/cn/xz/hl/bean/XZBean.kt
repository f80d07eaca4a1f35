/*
 * Pairs a nullable string mz with a nullable Drawable md, defaulting to empty and null.
 */
package cn.xz.hl.bean

import android.graphics.drawable.Drawable
import java.io.Serializable

data class XZBean(var mz: String? = "", var md: Drawable? = null) : Serializable
