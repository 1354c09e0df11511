/*
 * Null-tolerant emptiness check: a null collection counts as empty.
 */
package com.facebook.react.util;

import java.util.Collection;

public class ArrayUtil {

  public static boolean isEmpty(Collection collection) {
    return null == collection || collection.isEmpty();
  }
}
