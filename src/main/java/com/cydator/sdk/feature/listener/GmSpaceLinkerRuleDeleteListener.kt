/*
 * Receives a RecordList rule list and a needUpdate flag when a rule is deleted.
 */
package com.cydator.sdk.feature.listener

import com.cydator.sdk.feature.model.RecordList

import java.util.ArrayList

interface GmSpaceLinkerRuleDeleteListener {
    fun onDelete(needUpdate:Boolean,ruleList:ArrayList<RecordList>)

}
