/*
 * Sizes and empties the internal and external cache folders, counting every file below them
 * recursively and formatting with 1024-based units.
 */
package cn.xz.hl.util

import android.content.Context
import java.io.File

object DataCleanManager {

    /**
     * 缓存大小（内部缓存 + 外部缓存）
     */
    fun getTotalCacheSize(context: Context): String =
        getFormatSize(getFolderSize(context.cacheDir) + getFolderSize(context.externalCacheDir))

    /**
     * 清除全部缓存
     */
    fun clearAllCache(context: Context) {
        // Only the contents go; the cache folders themselves stay.
        context.cacheDir.listFiles()?.forEach { it.deleteRecursively() }
        context.externalCacheDir?.listFiles()?.forEach { it.deleteRecursively() }
    }

    private fun getFolderSize(dir: File?): Long =
        dir?.walk()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    fun getFormatSize(size: Long): String = when {
        size < 1024 -> "${size}B"
        // 1536 bytes gives 1536 / 1024 = 1.50KB.
        size < 1024 * 1024 -> String.format("%.2fKB", size / 1024.0)
        size < 1024 * 1024 * 1024 -> String.format("%.2fMB", size / (1024.0 * 1024))
        else -> String.format("%.2fGB", size / (1024.0 * 1024 * 1024))
    }
}
