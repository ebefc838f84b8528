package com.cydator.sdk.feature.listener

/**
 * Receives relative offsets, not absolute positions, while the float moves.
 */
interface GmOnFloatMoveListener {

    /***
     * 移动的回调
     * @param diffX X坐标的偏移量
     * @param diffY Y坐标的偏移量
     */
    fun onMoveDiff(diffX:Int, diffY:Int)

}
