/*
 * Keeps one GmSpaceLinkerConfig per activity in nested concurrent maps, keyed first by package
 * name and then by activity class name. peekNotNullAndPullConfig returns the stored config, or
 * creates and stores a default one; pollConfig removes the entry and returns it. Both reset
 * playStatus to false on any config they find in the table.
 */
package com.cydator.sdk.feature.utils

import android.app.Activity
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.JvmStatic

object RuleConfigManager {
    // package name -> (activity class name -> config)
    private var ruleConfigTable =
        ConcurrentHashMap<String, ConcurrentHashMap<String, GmSpaceLinkerConfig>>()


    private fun put(config: GmSpaceLinkerConfig, activity: Activity) {
        // The first config for a package creates its inner map.
        if (ruleConfigTable.containsKey(activity.packageName)) {
            ruleConfigTable[activity.packageName]?.put(activity.javaClass.name, config)
        } else {
            ruleConfigTable[activity.packageName] =
                ConcurrentHashMap<String, GmSpaceLinkerConfig>().apply {
                    this[activity.javaClass.name] = config
                }
        }
    }

    private fun peekConfig(activity: Activity): GmSpaceLinkerConfig? {
        val configList = ruleConfigTable[activity.packageName]
        // An empty inner map is handled the same as a missing package.
        if (configList.isNullOrEmpty()) {
            return null
        } else {
            val config = configList[activity.javaClass.name]
            config?.playStatus=false
            return config
        }
    }

    @JvmStatic
    fun peekNotNullAndPullConfig(activity: Activity): GmSpaceLinkerConfig {
        var config = peekConfig(activity)
        // Storing the new default config means later calls for the same activity return this same
        // object.
        if (config == null) {
            config = GmSpaceLinkerConfig()
            put(config, activity)
        }
        return config
    }

    fun pollConfig(activity: Activity): GmSpaceLinkerConfig? {
        val configMap=ruleConfigTable[activity.packageName]
        if (configMap.isNullOrEmpty()){
            return null
        }else{
            val config=configMap[activity.javaClass.name]
            config?.playStatus=false
            // Only the activity's entry goes; the package's inner map stays, even when it is
            // empty.
            configMap.remove(activity.javaClass.name)
            ruleConfigTable[activity.packageName]=configMap
            return config
        }
    }

}
