/*
 * Holds the region tables as three JSON string constants that link by code prefix as well as by
 * explicit fields: a city's code begins with its provinceCode and a district's code begins with
 * its cityCode, as 110101 sits under 1101, which sits under 11. Because each is a const raw
 * string, its text is inlined where it is used and cannot change at run time, so any edit means
 * changing these literals.
 */
package cn.xz.hl.bean

/**
 * Region data for CityDialog: a few provinces with some of their cities and districts, as JSON
 * arrays of ProvinceEntity, CityEntity and AreaEntity (national division codes). Each province has
 * cities and each city has districts; cities are listed province by province.
 */
object MapData {
    /**
     * Six provinces, each with code and name only; every two-digit code here appears as a
     * provinceCode in the city list below, so each province has at least one city.
     */
    const val provinceList = """[
        {"code":"11","name":"北京市"},
        {"code":"31","name":"上海市"},
        {"code":"44","name":"广东省"},
        {"code":"33","name":"浙江省"},
        {"code":"32","name":"江苏省"},
        {"code":"51","name":"四川省"}
    ]"""

    /**
     * Ten cities with four-digit codes, each pointing back through provinceCode, as 4401 and 4403
     * both point to 44; a new city needs matching entries in areaList to keep every city with
     * districts.
     */
    const val cityList = """[
        {"code":"1101","name":"北京市","provinceCode":"11"},
        {"code":"3101","name":"上海市","provinceCode":"31"},
        {"code":"4401","name":"广州市","provinceCode":"44"},
        {"code":"4403","name":"深圳市","provinceCode":"44"},
        {"code":"3301","name":"杭州市","provinceCode":"33"},
        {"code":"3302","name":"宁波市","provinceCode":"33"},
        {"code":"3201","name":"南京市","provinceCode":"32"},
        {"code":"3205","name":"苏州市","provinceCode":"32"},
        {"code":"5101","name":"成都市","provinceCode":"51"},
        {"code":"5107","name":"绵阳市","provinceCode":"51"}
    ]"""

    /**
     * Thirty districts with six-digit codes, two to four per city; each carries both cityCode and
     * provinceCode, so cityCode 3302 alone picks out 海曙区, 江北区 and 鄞州区 without going through
     * cityList.
     */
    const val areaList = """[
        {"code":"110101","name":"东城区","cityCode":"1101","provinceCode":"11"},
        {"code":"110102","name":"西城区","cityCode":"1101","provinceCode":"11"},
        {"code":"110105","name":"朝阳区","cityCode":"1101","provinceCode":"11"},
        {"code":"110108","name":"海淀区","cityCode":"1101","provinceCode":"11"},
        {"code":"310101","name":"黄浦区","cityCode":"3101","provinceCode":"31"},
        {"code":"310104","name":"徐汇区","cityCode":"3101","provinceCode":"31"},
        {"code":"310115","name":"浦东新区","cityCode":"3101","provinceCode":"31"},
        {"code":"440104","name":"越秀区","cityCode":"4401","provinceCode":"44"},
        {"code":"440105","name":"海珠区","cityCode":"4401","provinceCode":"44"},
        {"code":"440106","name":"天河区","cityCode":"4401","provinceCode":"44"},
        {"code":"440303","name":"罗湖区","cityCode":"4403","provinceCode":"44"},
        {"code":"440304","name":"福田区","cityCode":"4403","provinceCode":"44"},
        {"code":"440305","name":"南山区","cityCode":"4403","provinceCode":"44"},
        {"code":"330102","name":"上城区","cityCode":"3301","provinceCode":"33"},
        {"code":"330106","name":"西湖区","cityCode":"3301","provinceCode":"33"},
        {"code":"330108","name":"滨江区","cityCode":"3301","provinceCode":"33"},
        {"code":"330203","name":"海曙区","cityCode":"3302","provinceCode":"33"},
        {"code":"330205","name":"江北区","cityCode":"3302","provinceCode":"33"},
        {"code":"330212","name":"鄞州区","cityCode":"3302","provinceCode":"33"},
        {"code":"320102","name":"玄武区","cityCode":"3201","provinceCode":"32"},
        {"code":"320104","name":"秦淮区","cityCode":"3201","provinceCode":"32"},
        {"code":"320106","name":"鼓楼区","cityCode":"3201","provinceCode":"32"},
        {"code":"320505","name":"虎丘区","cityCode":"3205","provinceCode":"32"},
        {"code":"320506","name":"吴中区","cityCode":"3205","provinceCode":"32"},
        {"code":"320508","name":"姑苏区","cityCode":"3205","provinceCode":"32"},
        {"code":"510104","name":"锦江区","cityCode":"5101","provinceCode":"51"},
        {"code":"510105","name":"青羊区","cityCode":"5101","provinceCode":"51"},
        {"code":"510107","name":"武侯区","cityCode":"5101","provinceCode":"51"},
        {"code":"510703","name":"涪城区","cityCode":"5107","provinceCode":"51"},
        {"code":"510704","name":"游仙区","cityCode":"5107","provinceCode":"51"}
    ]"""
}
