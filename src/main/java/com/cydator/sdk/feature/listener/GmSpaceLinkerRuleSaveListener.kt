/*
 * Both save callbacks default to no-ops; onSave also receives the newly created RecordList, paired
 * with the list.
 */
package com.cydator.sdk.feature.listener

import com.cydator.sdk.feature.model.RecordList

import java.util.ArrayList

interface GmSpaceLinkerRuleSaveListener {
    //同名配置覆盖
    fun onUpdate(result: ArrayList<RecordList>,newName:String) {}
    //创建并且保存
    fun onSave(result:Pair<ArrayList<RecordList>,RecordList>) {}

}
