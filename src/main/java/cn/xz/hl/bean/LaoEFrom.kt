package cn.xz.hl.bean

import java.io.Serializable

/**
 * 老E经费
 */
data class LaoEFrom(
    /** 老E经费编码 */
    var code: String,

    /** 经费名称 */
    var name: String,

    /** 经费有几个老E */
    var laoNum: Int

): Serializable
