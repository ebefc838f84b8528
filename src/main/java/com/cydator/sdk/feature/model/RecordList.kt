package com.cydator.sdk.feature.model

/**
 * 一条保存的连点方案
 */
class RecordList(var id: String = "", var name: String = "", var list: ArrayList<RecordBean> = ArrayList())
