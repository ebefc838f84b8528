package com.cydator.sdk.feature.utils

import android.content.Context
import com.cydator.sdk.feature.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.listener.GmSpaceLinkerRuleDeleteListener
import com.cydator.sdk.feature.model.RecordBean
import com.cydator.sdk.feature.model.RecordList
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * 连点方案的存储，全部方案以JSON存在SharedPreferences里
 */
object GmSpaceRuleSpUtils {
    private const val KEY_RULE = "rule"
    private val gson = Gson()

    private val sp
        get() = GmLifecycleUtils.application.getSharedPreferences("gamehelper_click_rule", Context.MODE_PRIVATE)

    //全部保存的方案
    val rule: ArrayList<RecordList>
        get() = sp.getString(KEY_RULE, null)?.let {
            gson.fromJson<ArrayList<RecordList>>(it, object : TypeToken<ArrayList<RecordList>>() {}.type)
        } ?: ArrayList()

    private fun save(ruleList: ArrayList<RecordList>): ArrayList<RecordList> {
        sp.edit().putString(KEY_RULE, gson.toJson(ruleList)).apply()
        return ruleList
    }

    //保存新方案，返回全部方案和新方案
    fun saveRule(name: String, beans: List<RecordBean>): Pair<ArrayList<RecordList>, RecordList> {
        val record = RecordList(UUID.randomUUID().toString(), name, ArrayList(beans))
        return Pair(save(rule.apply { add(record) }), record)
    }

    fun updateName(id: String, name: String): ArrayList<RecordList> =
        save(rule.onEach { if (it.id == id) it.name = name })

    fun deleteRule(id: String, listener: GmSpaceLinkerRuleDeleteListener) {
        val ruleList = rule
        val removed = ruleList.removeAll { it.id == id }
        listener.onDelete(removed, save(ruleList))
    }
}
