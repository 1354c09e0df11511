package com.drarevel.utils.utils;

public final class R {
  private R() {
    //no instance
  }
}
