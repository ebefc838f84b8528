/*
 * Result callback that also receives the exception from a failed network call; HttpClientHelper
 * uses it.
 */
package com.cydator.sdk.common.base.inerface;

public interface NetCallback<T> {

  public void onResult(T res);

  public void onNetException(Exception e);
}
