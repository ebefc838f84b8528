/*
 * Single callback, showBoxFloatView, that BaseDialog calls when a dialog is dismissed.
 */
package com.cydator.sdk.common.base.inerface;

/** 盒子悬浮服监听器 */
public interface BoxFloatViewListener {

  void showBoxFloatView();
}
