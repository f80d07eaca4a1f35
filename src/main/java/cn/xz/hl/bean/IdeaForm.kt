/*
 * Serializable pair of code and content strings, both nullable and empty by default.
 */
package cn.xz.hl.bean

import java.io.Serializable

data class IdeaForm(var code:String?="",var content:String?="") : Serializable
