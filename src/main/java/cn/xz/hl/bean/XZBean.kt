package cn.xz.hl.bean

import android.graphics.drawable.Drawable
import java.io.Serializable

data class XZBean(var mZ: String? = "", var mD: Drawable? = null) : Serializable
