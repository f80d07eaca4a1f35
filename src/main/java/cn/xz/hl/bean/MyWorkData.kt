/*
 * Holds three Int counts, passNum, awaitNum and refuseNum, each defaulting to zero.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class MyWorkData(var passNum: Int = 0,
                      var awaitNum: Int = 0,
                      var refuseNum: Int = 0) : Serializable
