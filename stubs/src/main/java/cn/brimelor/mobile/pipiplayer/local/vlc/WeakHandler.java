/*
 * Stand-in for the local player's handler helper: a handler that holds its owner weakly.
 */
package cn.brimelor.mobile.pipiplayer.local.vlc;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakHandler<T> extends Handler {
    private final WeakReference<T> owner;

    public WeakHandler(T owner) {
        this.owner = new WeakReference<>(owner);
    }

    public T getOwner() {
        return owner.get();
    }
}
