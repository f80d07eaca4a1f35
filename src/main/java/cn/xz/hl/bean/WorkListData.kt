package cn.xz.hl.bean

import java.io.Serializable

//分页作品及总页数
data class WorkListData(var records: ArrayList<MCBean> = arrayListOf(), var pages: Int = 0) : Serializable
