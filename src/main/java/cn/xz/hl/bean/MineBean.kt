/*
 * Holds one user's profile and personal counters (downloads, plays, works, likes, synthesized
 * voices, old-equipment contributions) as a single Serializable value. Each property is mutable
 * and defaults to an empty string, zero or false.
 */
package cn.xz.hl.bean

import java.io.Serializable

/**
 * As a data class, equals, hashCode, copy and toString cover all nineteen properties.
 * haveUnreadMsg is an Int flag, not a Boolean. hasOut is the only non-nullable property.
 */
data class MineBean(var headPic: String? = "",
                    //下载数量
                    var getNum: Int? = 0,
                    var mac: String? = "",
                    //播放次数
                    var playNum: Int? = 0,
                    var name: String? = "",
                    var phone: String? = "",
                    var address: String? = "",
                    var sex: String? = "",
                    var old: String? = "",
                    //用户编号
                    var code: String? = "",
                    //老器材提供次数
                    var laoNum: String? = "",
                    //老器材提供金额
                    var laoMoney: Int? = 0,
                    //作品数量
                    var workNum: Int? = 0,
                    //是否有未读小喇叭
                    var haveUnreadMsg: Int? = 0,
                    //被赞数量
                    var beenLikedNum: Int? = 0,
                    //已经合成的声音数量
                    var beenVoiceNum: Int? = 0,
                    //点赞作品数量
                    var likedNum: Int? = 0,
                    //我的皮肤
                    var skin: String? = "",
                    var hasOut: Boolean = false) : Serializable
