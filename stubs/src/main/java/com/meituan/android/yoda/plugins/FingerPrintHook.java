/*
 * Stand-in for the verification SDK's device fingerprint hook (com.meituan.android.yoda.plugins),
 * which no registry serves. The host supplies the fingerprint; by default there is none ("").
 */
package com.meituan.android.yoda.plugins;

public class FingerPrintHook {
    public String requestfingerPrint() {
        return "";
    }
}
