/*
 * Two callbacks: refresh the UI with a changed RecordList rule list, and restore a previous
 * GmSpaceLinkerConfig state.
 */
package com.cydator.sdk.feature.listener

import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import com.cydator.sdk.feature.model.RecordList

import java.util.ArrayList

interface ICallBack {
    //策略改变，刷新UI
    fun updateUi(ruleList:ArrayList<RecordList>)
    //恢复上次的状态
    fun restoreRule(updateConfig: GmSpaceLinkerConfig)

}
