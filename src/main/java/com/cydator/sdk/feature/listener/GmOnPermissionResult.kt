/*
 * Delivers one permission outcome to the implementer as a single Boolean.
 */
package com.cydator.sdk.feature.listener

interface GmOnPermissionResult {

    /***
     * 各个权限返回结果，子类实现此方法来处理权限结果。
     */
    abstract fun permissionResult(isOpen : Boolean)

}
