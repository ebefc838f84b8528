/*
 * Four parameterless callbacks, one each for single, double, continuous and slide clicks.
 */
package com.cydator.sdk.feature.listener

/***
 *相关的操作，包括单击操作、双击操作、持续单击、滑动点击
 */
interface GmSpaceLinkerOperateListener {

    fun singleClickOperate()

    fun  doubleClickOperate()

    fun  remainClickOperate()

    fun  slideClickOperate()

}
