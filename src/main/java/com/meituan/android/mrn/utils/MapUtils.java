/*
 * Finds map entries by linear scan with a pluggable key comparison, including a case-insensitive
 * lookup for string keys.
 */
package com.meituan.android.mrn.utils;

import java.util.Map;

public final class MapUtils {

  public static <T> Map.Entry<String, T> getEntryWithIgnoreCaseKey(final Map<String, T> map, final String key) {
    return getEntry(map, key, new ICustomEqualFunction<String>() {
      @Override
      public boolean equals(String obj, String other) {
        return obj != null && obj.equalsIgnoreCase(other);
      }
    });
  }


  /**
   * Returns the first entry, in the map's iteration order, whose key matches. A null map or null
   * key gives null, and a null comparator falls back to key.equals. With case-insensitive
   * matching, a map holding both "Accept" and "accept" yields whichever comes first in iteration.
   */
  public static <K, V> Map.Entry<K, V> getEntry(final Map<K, V> map, final K key, ICustomEqualFunction<K> equalFunction) {
    if (map == null || key == null) {
      return null;
    }

    for (Map.Entry<K, V> entry : map.entrySet()) {
      if (entry == null) {
        continue;
      }

      K entryKey = entry.getKey();
      if (equalFunction == null) {
        if (key.equals(entryKey)) {
          return entry;
        }
      } else if (equalFunction.equals(key, entryKey)) {
        return entry;
      }
    }

    return null;
  }


  public interface ICustomEqualFunction<T> {
    boolean equals(T obj, T another);
  }
}
