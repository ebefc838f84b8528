/*
 * Move, move-end and size-change callbacks, each with an empty default body.
 */
package com.cydator.sdk.feature.listener

interface GmSpotMoveListener {

    fun onMove(newX:Float, newY:Float,type:Int) {}
    fun onMoveEnd(newX:Float, newY:Float) {}
    fun onSizeChange(spotSize: Int) {}

}
