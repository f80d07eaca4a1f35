/*
 * Deletes a local file given as File or path, answering false for null, missing or undeletable
 * files.
 */
package cn.xz.hl.util

import java.io.File

object DeleteUtils {

    /**
     * 删除本地文件，成功返回true
     */
    fun deleteLocal(file: File?): Boolean = file != null && file.exists() && file.delete()

    fun deleteLocal(path: String?): Boolean = path != null && deleteLocal(File(path))
}
