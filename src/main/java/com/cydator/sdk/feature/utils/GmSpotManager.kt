package com.cydator.sdk.feature.utils

import android.util.ArrayMap
import com.cydator.sdk.feature.view.GmTouchSpotView
import com.cydator.sdk.feature.view.GmTouchSwipeSpotView

object GmSpotManager {

    private val spotMap = ArrayMap<String, GmTouchSpotView>()

    private val spotLinkerMap = ArrayMap<String, GmTouchSwipeSpotView>()

    /**
     * The first view added for a tag is kept; later adds with the same tag are ignored, not
     * replaced.
     */
    fun addSpot(tag:String,view: GmTouchSpotView){
        if(spotMap.containsKey(tag)){
            return
        }

        spotMap[tag] = view
    }

    /**
     * The view's own remove() runs before the entry leaves the map. Unknown tags are ignored.
     */
    fun removeSpot(tag: String) {
        if (spotMap.containsKey(tag)) {
            this.getSpot(tag)?.remove()
            spotMap.remove(tag)
        }
    }

    fun hideSpot(tag: String) {
        getSpot(tag)?.hide()
    }

    fun showSpot(tag: String) {
        getSpot(tag)?.show()
    }

    /**
     * Returns null for an unregistered tag, so callers can use ?. and skip missing spots.
     */
    fun getSpot(tag: String): GmTouchSpotView? {
        return if (spotMap.containsKey(tag)) {
            spotMap[tag]
        } else {
            null
        }
    }

    fun existSpot(tag: String): Boolean {
        return spotMap.containsKey(tag)
    }

    //TouchSwipeSpotView
    fun addLinkerSpot(tag: String, view: GmTouchSwipeSpotView) {
        if (spotLinkerMap.containsKey(tag)) {
            return
        }

        spotLinkerMap[tag] = view

    }

    fun removeLinkerSpot(tag: String) {
        if (spotLinkerMap.containsKey(tag)) {
            this.getLinkerSpot(tag)?.remove()
            spotLinkerMap.remove(tag)
        }
    }

    fun getLinkerSpot(tag: String): GmTouchSwipeSpotView? {
        return if (spotLinkerMap.containsKey(tag)) {
            spotLinkerMap[tag]
        } else {
            null
        }
    }

    fun existLinkerSpot(tag: String): Boolean {
        return spotLinkerMap.containsKey(tag)
    }

    fun hideLinkerSpot(tag: String) {
        getLinkerSpot(tag)?.hide()
    }

    fun showLinkerSpot(tag: String) {
        getLinkerSpot(tag)?.show()
    }
}
