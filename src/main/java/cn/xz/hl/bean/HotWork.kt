/*
 * Same status and errorMsg shape as GoodEntity, but data is an MCBean list, empty by default.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.ArrayList

data class HotWork(
var status:Int = -1,
var errorMsg:String? = "",
var data:ArrayList<MCBean> = arrayListOf()
):Serializable
