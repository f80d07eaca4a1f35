/*
 * Holds an area, tied to its city and province by code strings.
 */
package cn.xz.hl.bean

data class AreaEntity(
    /**
     * 区域编码
     */
    var code: String = "",
    /**
     * 区域名称
     */
    var name: String = "",
    /**
     * 城市编码
     */
    var cityCode: String = "",
    /**
     * 省份编码
     */
    var provinceCode: String = "",
)
