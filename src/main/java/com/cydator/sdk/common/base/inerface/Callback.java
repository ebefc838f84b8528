/*
 * Generic single-method callback that delivers one result value of type T.
 */
package com.cydator.sdk.common.base.inerface;

public interface Callback<T> {

  public void onResult(T res);
}
