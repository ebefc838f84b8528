/*
 * Minimal static logger under the tag "sg" that stays silent until enableLog is called. Its flag
 * is separate from GameHelperInnerLog's.
 */
package com.cydator.sdk.common.base.log;

import android.util.Log;

public class GameHelperLog {

  private static boolean enable = false;

  public static final String TAG = "sg";

  public static void enableLog() {
    enable = true;
  }

  public static void d(String msg) {
    if (enable) {
      Log.d(TAG, msg);
    }
  }

  public static void i(String msg) {
    if (enable) {
      Log.i(TAG, msg);
    }
  }

  public static void e(String msg) {
    if (enable) {
      Log.e(TAG, msg);
    }
  }
}
