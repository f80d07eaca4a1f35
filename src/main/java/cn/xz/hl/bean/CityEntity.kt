/*
 * Holds a city and the code of the province containing it.
 */
package cn.xz.hl.bean

data class CityEntity(
    /**
     * 城市编码
     */
    var code: String = "",
    /**
     * 城市名称
     */
    var name: String = "",
    /**
     * 省份编码
     */
    var provinceCode: String = "",
)
