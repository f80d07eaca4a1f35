/*
 * Serializable wrapper for the exchange list, whose ChangeList items are Serializable too.
 */
package cn.xz.hl.bean

import java.io.Serializable
import java.util.ArrayList

data class ChangeBean(
    var changeList: ArrayList<ChangeList> = ArrayList(),
): Serializable
