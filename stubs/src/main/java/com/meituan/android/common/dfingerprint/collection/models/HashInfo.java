// Stand-in for the device fingerprint SDK's image hash record (com.meituan.android.common.dfingerprint).
package com.meituan.android.common.dfingerprint.collection.models;

public class HashInfo {
}
