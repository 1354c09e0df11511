package com.drarevel.android.mrn;

public final class R {

  /**
   * Do not instantiate
   */
  private R() {
  }
}
