/*
 * Hashes a password with MD5 after wrapping it in a fixed prefix and suffix, and returns 32
 * lowercase hex characters.
 */
package cn.xz.hl.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Utils {
    /**
     * 使用MD5加密字符串
     */
    fun getMD5(password: String): String {
        var salted = "hua${password}lao"
        try {
            val instance = MessageDigest.getInstance("md5")
            val digest = instance.digest(salted.toByteArray())
            val sb = StringBuffer()
            for (b in digest) {
                // Masking maps a negative byte to 0..255, so -1 becomes ff rather than ffffffff.
                // Single digits get padded, so 0x0a gives 0a.
                val i: Int = b.toInt() and 0xff
                var hexString = Integer.toHexString(i)
                if (hexString.length == 1) {
                    sb.append("0")
                }
                sb.append(hexString)
            }
            return sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }
        // Reached only when no MD5 implementation exists; it returns the salted text unhashed.
        return salted
    }
}
