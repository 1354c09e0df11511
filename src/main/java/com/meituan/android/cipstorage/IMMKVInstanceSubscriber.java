/*
 * Listener interface; implementers are told to stop using their current store instance.
 */
package com.meituan.android.cipstorage;

/**
 * 当原有mmkv的对象mmkvInstance失效后回调
 */
interface IMMKVInstanceSubscriber {

    void onInstanceInvalid();
}
